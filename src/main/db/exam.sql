-- The question bank (exam.db): the build runs this script through sqlite3 and packs the result as
-- assets/exam.zip, which AssertService.reset unpacks on first start.
-- Made-up rows for subjects 1 and 4: a few written out below, the rest generated from templates.
-- Columns are the ones the app reads and writes (UserDataManager, TopicView, ExamActivity,
-- ExamTabController, CheckVipTask); SqliteDbManager turns INTEGER into Integer, TEXT into String
-- and REAL into Double, as the code casts them.

PRAGMA foreign_keys = OFF;
BEGIN;

-- One question. type: 1 判断 (true/false), 2 单选, 3 多选. answer: the digits of the right options,
-- 1 = ch1 (A) .. 4 = ch4 (D), e.g. '2' or '134'; for true/false 1 = 正确 and 2 = 错误 (the app puts
-- those two labels into ch1/ch2 itself, so ch1..ch4 stay NULL there). img: NULL, or a name whose
-- ending picks the picture: '.mp4' shows assets/exam_img/<topic_num>.gif, anything else
-- assets/exam_img/<topic_num>.png. area: '中国' for national questions, else the province name as
-- UserDataManager.setCity keeps it. The last five columns are the user's answers and favourites.
CREATE TABLE EXERCISES (
    id              INTEGER PRIMARY KEY AUTOINCREMENT,
    subject         INTEGER,
    type            INTEGER,
    topic           TEXT,
    ch1             TEXT,
    ch2             TEXT,
    ch3             TEXT,
    ch4             TEXT,
    answer          TEXT,
    skill           TEXT,
    tech            TEXT,
    img             TEXT,
    topic_num       INTEGER,
    area            TEXT DEFAULT '中国',
    simple_450      INTEGER DEFAULT 0,
    exam_1          INTEGER DEFAULT 0,
    exam_2          INTEGER DEFAULT 0,
    exam_3          INTEGER DEFAULT 0,
    exam_4          INTEGER DEFAULT 0,
    exam_5          INTEGER DEFAULT 0,
    bfav            INTEGER DEFAULT 0,
    last_succ       INTEGER DEFAULT 0,
    user_select     INTEGER DEFAULT 0,
    last_succ_450   INTEGER DEFAULT 0,
    user_select_450 INTEGER DEFAULT 0
);

-- A mock paper (group_id 10 random, 11..15 the fixed papers exam_1..exam_5), written by the app.
-- start_time holds the seconds spent, end_time the hand-in date text.
CREATE TABLE EXAM_PACKAGE (
    id          INTEGER PRIMARY KEY AUTOINCREMENT,
    group_id    INTEGER,
    subject     INTEGER,
    start_time  INTEGER DEFAULT 0,
    end_time    TEXT,
    succ_num    INTEGER DEFAULT 0,
    fail_num    INTEGER DEFAULT 0,
    is_finish   INTEGER DEFAULT 0,
    exam_result INTEGER DEFAULT 0,
    total_num   INTEGER DEFAULT 0
);

-- One question of a mock paper and the answer given (user_select: bit x set = option x+1 chosen).
CREATE TABLE EXAM_TOPIC (
    id          INTEGER PRIMARY KEY AUTOINCREMENT,
    exam_id     INTEGER,
    topic_id    INTEGER,
    last_succ   INTEGER DEFAULT 0,
    user_select INTEGER DEFAULT 0
);

-- A lesson on the home tab. type 1: free for members; any other type is sold at fee unless
-- ordered is set. cover and lecturer_img are paths under img/ in res.zip; tag is a JSON array.
CREATE TABLE VIDEO (
    id           INTEGER PRIMARY KEY AUTOINCREMENT,
    subject      INTEGER,
    type         INTEGER,
    title        TEXT,
    cover        TEXT,
    tag          TEXT,
    lecturer     TEXT,
    lecturer_img TEXT,
    live_num     INTEGER DEFAULT 0,
    fee          REAL DEFAULT 0,
    ordered      INTEGER DEFAULT 0
);

-- ---------------------------------------------------------------------------------------------
-- Subject 1, national, written out (topic_num 10001..; the ones with pictures name their file).
INSERT INTO EXERCISES (subject, type, topic, ch1, ch2, ch3, ch4, answer, skill, tech, img, topic_num) VALUES
(1, 1, '驾驶机动车通过没有交通信号灯的人行横道时，应当减速慢行，遇行人正在通过时应当停车让行。',
    NULL, NULL, NULL, NULL, '1', '人行横道：减速，有人就停。', '机动车行经人行横道时，应当减速行驶；遇行人正在通过人行横道，应当停车让行。', NULL, 10001),
(1, 1, '饮酒后只要不影响驾驶操作，可以短距离驾驶机动车。',
    NULL, NULL, NULL, NULL, '2', '喝酒不开车，开车不喝酒。', '饮酒后不得驾驶机动车，与距离长短无关。', NULL, 10002),
(1, 1, '如图所示，这个标志提示前方路段注意行人。',
    NULL, NULL, NULL, NULL, '1', NULL, '黄底黑边三角形是警告标志，图中行人图案表示注意行人。', '10003.png', 10003),
(1, 1, '驾驶证丢失、损毁期间，驾驶人仍可以驾驶机动车。',
    NULL, NULL, NULL, NULL, '2', '证丢了，车停了。', '驾驶证丢失、损毁期间不得驾驶机动车，应当申请补领。', NULL, 10004),
(1, 1, '机动车在高速公路上行驶，车速超过每小时100公里时，应当与同车道前车保持100米以上的距离。',
    NULL, NULL, NULL, NULL, '1', '车速过百，车距过百。', '高速公路上车速超过每小时100公里时，与同车道前车保持100米以上距离。', NULL, 10005),
(1, 2, '机动车驾驶人初次申领驾驶证后的实习期是多长时间？',
    '6个月', '12个月', '16个月', '18个月', '2', '实习期：一年。', '初次申领机动车驾驶证后的12个月为实习期。', NULL, 10006),
(1, 2, '驾驶小型载客汽车在高速公路上行驶，最高车速不得超过每小时多少公里？',
    '100公里', '110公里', '120公里', '140公里', '3', '高速最高一百二。', '高速公路上小型载客汽车最高车速不得超过每小时120公里。', NULL, 10007),
(1, 2, '一个记分周期内累积记分达到多少分，公安机关交通管理部门扣留机动车驾驶证？',
    '6分', '9分', '12分', '15分', '3', '满分十二。', '一个记分周期内累积记分达到12分的，扣留机动车驾驶证。', NULL, 10008),
(1, 2, '夜间驾驶机动车通过没有交通信号灯控制的交叉路口时，应当怎样做？',
    '交替使用远近光灯示意', '开启危险报警闪光灯', '连续鸣喇叭', '关闭前照灯', '1', '夜过路口，远近交替。', '夜间通过没有信号灯的路口，应当交替使用远近光灯示意。', NULL, 10009),
(1, 2, '如图所示，交通警察的手势是什么信号？',
    '停止信号', '直行信号', '左转弯信号', '右转弯信号', '1', NULL, '左臂向前上方直伸，掌心向前，是停止信号。', '10010.mp4', 10010);

-- Subject 4, national, written out (topic_num 40001..).
INSERT INTO EXERCISES (subject, type, topic, ch1, ch2, ch3, ch4, answer, skill, tech, img, topic_num) VALUES
(4, 1, '雨天驾驶机动车时，应当适当降低车速，加大与前车的距离。',
    NULL, NULL, NULL, NULL, '1', '雨天：慢一点，远一点。', '雨天路面湿滑，制动距离变长，应当降低车速、加大跟车距离。', NULL, 40001),
(4, 1, '机动车在高速公路上发生故障时，应当在车后50米处设置警告标志。',
    NULL, NULL, NULL, NULL, '2', '高速故障，一百五十米。', '高速公路上发生故障，警告标志应当设置在故障车来车方向150米以外。', NULL, 40002),
(4, 1, '如图所示，前方是连续弯路，应当减速慢行。',
    NULL, NULL, NULL, NULL, '1', NULL, '连续弯路标志提示前方有连续弯道，应当减速，不得超车。', '40003.png', 40003),
(4, 2, '驾驶机动车在冰雪路面上需要减速时，应当怎样做？',
    '紧急制动', '轻踏或间歇踩踏制动踏板', '拉紧驻车制动', '迅速转动方向盘', '2', '冰雪路面，轻踩慢刹。', '冰雪路面附着力小，紧急制动容易侧滑，应当轻踏或间歇踩踏制动踏板。', NULL, 40004),
(4, 2, '行车中后方车辆要求超车时，应当怎样做？',
    '加速行驶', '条件允许时减速、靠右让行', '不予理睬', '紧靠道路中心行驶', '2', '后车要超，减速靠右。', '遇后车发出超车信号，条件许可时应当降低速度、靠右让路。', NULL, 40005),
(4, 2, '如图所示，驾驶机动车遇到这种情况应当怎样做？',
    '鸣喇叭催促', '减速或停车让行', '加速绕行', '从右侧超越', '2', NULL, '遇行人横过道路，应当减速或停车让行，不得鸣喇叭催促。', '40006.mp4', 40006),
(4, 3, '夜间驾驶机动车与对向来车会车时，以下做法正确的是什么？',
    '距对向来车150米以外改用近光灯', '适当降低车速', '持续使用远光灯', '注意右侧行人和非机动车', '124', '会车：近光、减速、看右侧。', '夜间会车应当在150米以外改用近光灯，降低车速，注意右侧行人和非机动车。', NULL, 40007),
(4, 3, '遇到以下哪些情况不得超车？',
    '前车正在左转弯', '前车正在超车', '与对面来车有会车可能', '视线良好的直线道路', '123', '前车转弯、超车、有会车，都不超。', '前车正在左转弯、掉头、超车，或与对面来车有会车可能时，不得超车。', NULL, 40008),
(4, 3, '发生交通事故后，驾驶人应当怎样做？',
    '立即停车', '保护现场', '开启危险报警闪光灯', '驾车离开现场', '123', '停车、开灯、护现场。', '发生交通事故应当立即停车，保护现场，开启危险报警闪光灯并设置警告标志。', NULL, 40009);

-- ---------------------------------------------------------------------------------------------
-- Generated national questions: template t = n mod (number of templates), numbered 练习n.
-- Subject 1: 55 more true/false (60 in all) and 85 more single choice (90 in all).
WITH RECURSIVE
seq(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM seq WHERE n < 55),
tpl(t, topic, answer, skill, tech) AS (VALUES
    (0, '驾驶机动车在道路上行驶时，可以边拨打手持电话边驾驶。', '2', '开车不拿手机。', '驾驶时不得拨打接听手持电话。'),
    (1, '机动车在道路上发生故障需要停车排除时，应当立即开启危险报警闪光灯。', '1', '故障停车先开双闪。', '故障停车应当开启危险报警闪光灯，并在来车方向设置警告标志。'),
    (2, '遇校车停靠上下学生时，后方车辆可以从校车两侧超越。', '2', '校车停靠，后车停等。', '校车停靠开启危险报警闪光灯时，后方车辆应当停车等待，不得超越。'),
    (3, '驾驶人应当按照驾驶证载明的准驾车型驾驶机动车。', '1', '车型对证。', '驾驶与准驾车型不符的机动车属于违法行为。'),
    (4, '雾天行驶时应当开启远光灯以提高能见度。', '2', '雾天用雾灯，不用远光。', '雾天应当开启雾灯和危险报警闪光灯，远光灯会在雾中形成光幕。'),
    (5, '机动车通过铁路道口时，最高速度不得超过每小时30公里。', '1', '道口、窄桥、急弯：三十。', '通过铁路道口、急弯路、窄路、窄桥时，最高速度不得超过每小时30公里。'))
INSERT INTO EXERCISES (subject, type, topic, answer, skill, tech)
SELECT 1, 1, tpl.topic || '（练习' || n || '）', tpl.answer, CASE WHEN n % 2 = 1 THEN tpl.skill END, tpl.tech
FROM seq JOIN tpl ON tpl.t = n % 6 ORDER BY n;

WITH RECURSIVE
seq(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM seq WHERE n < 85),
tpl(t, topic, ch1, ch2, ch3, ch4, answer, skill, tech) AS (VALUES
    (0, '驾驶机动车在路口遇到黄灯持续闪烁时，应当怎样做？', '加速通过', '在确保安全的原则下通行', '停车等待', '鸣喇叭通过', '2', '黄闪：注意瞭望，安全通过。', '黄灯持续闪烁，提示车辆注意瞭望，在确保安全的原则下通行。'),
    (1, '机动车驾驶证有效期满前多长时间内申请换证？', '30日', '60日', '90日', '180日', '3', '换证：到期前九十天。', '驾驶人应当于驾驶证有效期满前90日内申请换证。'),
    (2, '在没有中心线的城市道路上，机动车最高速度不得超过每小时多少公里？', '30公里', '40公里', '50公里', '70公里', '1', '没有中心线：城市三十，公路四十。', '没有道路中心线的道路，城市道路为每小时30公里，公路为每小时40公里。'),
    (3, '驾驶机动车在高速公路上错过出口时，应当怎样做？', '倒车返回出口', '在路肩上掉头', '继续行驶到下一个出口', '停车等待', '3', '错过出口，下一个出口。', '高速公路上不得倒车、逆行、掉头，错过出口应当继续前行。'),
    (4, '机动车在道路上临时停车时，距离路口、铁路道口多远以内不得停车？', '10米', '30米', '50米', '100米', '3', '路口五十米不停车。', '交叉路口、铁路道口、急弯路、宽度不足4米的窄路等50米以内的路段不得停车。'),
    (5, '驾驶机动车造成交通事故后逃逸的，由公安机关交通管理部门怎样处理？', '罚款20元', '记3分', '吊销驾驶证，且终生不得重新取得', '警告', '3', '肇事逃逸，终生禁驾。', '造成交通事故后逃逸的，吊销机动车驾驶证，且终生不得重新取得。'))
INSERT INTO EXERCISES (subject, type, topic, ch1, ch2, ch3, ch4, answer, skill, tech)
SELECT 1, 2, tpl.topic || '（练习' || n || '）', tpl.ch1, tpl.ch2, tpl.ch3, tpl.ch4, tpl.answer,
       CASE WHEN n % 2 = 1 THEN tpl.skill END, tpl.tech
FROM seq JOIN tpl ON tpl.t = n % 6 ORDER BY n;

-- Subject 4: 27 more true/false (30), 27 more single (30) and 17 more multiple choice (20).
WITH RECURSIVE
seq(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM seq WHERE n < 27),
tpl(t, topic, answer, skill, tech) AS (VALUES
    (0, '驾驶机动车驶近急弯、坡道顶端等影响安全视距的路段时，应当减速慢行并鸣喇叭示意。', '1', '急弯坡顶：减速鸣喇叭。', '急弯、坡顶视线受阻，应当减速并鸣喇叭提示对向来车。'),
    (1, '行车中感到疲劳时，可以喝浓茶提神后继续长时间驾驶。', '2', '困了就停，不硬撑。', '疲劳时应当选择安全地点停车休息，连续驾驶不得超过4小时。'),
    (2, '驾驶机动车在隧道内行驶时，应当开启前照灯并保持安全车距。', '1', '进隧道，开大灯。', '隧道内光线暗，应当开启前照灯，不得超车。'),
    (3, '车辆涉水后，应当低速行驶并间断轻踏制动踏板，以恢复制动效果。', '1', '涉水后轻踩刹车。', '制动器浸水后效能下降，应当低速行驶，间断轻踏制动踏板使其干燥。'),
    (4, '发现前方道路拥堵时，可以借用对向车道超越排队车辆。', '2', '堵车排队，不借对向道。', '遇前方车辆停车排队等候或者缓慢行驶时，不得借道超车或者占用对面车道。'))
INSERT INTO EXERCISES (subject, type, topic, answer, skill, tech)
SELECT 4, 1, tpl.topic || '（练习' || n || '）', tpl.answer, CASE WHEN n % 2 = 1 THEN tpl.skill END, tpl.tech
FROM seq JOIN tpl ON tpl.t = n % 5 ORDER BY n;

WITH RECURSIVE
seq(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM seq WHERE n < 27),
tpl(t, topic, ch1, ch2, ch3, ch4, answer, skill, tech) AS (VALUES
    (0, '驾驶机动车在高速公路上遇到大雾，能见度小于50米时，应当怎样做？', '加速驶离', '以不超过每小时20公里的速度从最近的出口尽快驶离', '停在行车道上', '开启远光灯行驶', '2', '能见度五十米：二十公里，最近出口下。', '能见度小于50米时，车速不得超过每小时20公里，并从最近的出口尽快驶离高速公路。'),
    (1, '行车中轮胎突然爆裂时，驾驶人应当怎样做？', '紧急制动', '迅速向另一侧转向', '双手握稳方向盘，松抬加速踏板，缓慢减速', '立即拉紧驻车制动', '3', '爆胎：握稳方向，松油减速。', '爆胎后不要紧急制动，应当握稳方向盘，逐渐减速，平稳停车。'),
    (2, '驾驶机动车在山区道路下长坡时，应当怎样控制车速？', '空挡滑行', '利用发动机制动控制车速', '关闭发动机', '持续踩住制动踏板', '2', '下长坡：低挡，发动机制动。', '下长坡应当挂低速挡，利用发动机制动，不得空挡滑行。'),
    (3, '在路口右转弯遇同车道前车等候放行信号时，应当怎样做？', '从前车左侧转弯', '鸣喇叭催促', '依次停车等候', '从右侧非机动车道绕过', '3', '排队等候，不绕行。', '遇前方车辆停车排队等候时，应当依次停车等候，不得穿插或绕行。'),
    (4, '驾驶机动车遇到前方有残疾人坐轮椅通过道路时，应当怎样做？', '鸣喇叭提醒', '加速绕过', '主动停车礼让', '从后方绕行', '3', '遇老幼病残，停车礼让。', '遇行动不便的行人通过道路，应当主动停车避让。'))
INSERT INTO EXERCISES (subject, type, topic, ch1, ch2, ch3, ch4, answer, skill, tech)
SELECT 4, 2, tpl.topic || '（练习' || n || '）', tpl.ch1, tpl.ch2, tpl.ch3, tpl.ch4, tpl.answer,
       CASE WHEN n % 2 = 1 THEN tpl.skill END, tpl.tech
FROM seq JOIN tpl ON tpl.t = n % 5 ORDER BY n;

WITH RECURSIVE
seq(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM seq WHERE n < 17),
tpl(t, topic, ch1, ch2, ch3, ch4, answer, skill, tech) AS (VALUES
    (0, '驾驶机动车在雨天行驶时，以下哪些做法是正确的？', '降低车速', '加大跟车距离', '开启雨刮器', '紧急制动', '123', '雨天：慢、远、刮。', '雨天应当降低车速、加大跟车距离并开启雨刮器，避免紧急制动。'),
    (1, '驾驶机动车遇到以下哪些情况应当减速慢行？', '通过学校区域', '通过急弯路段', '遇雨雾天气', '空旷的直线道路', '123', '学校、急弯、雨雾：减速。', '学校区域、急弯路段和雨雾天气都应当减速慢行。'),
    (2, '以下哪些行为属于危险驾驶？', '醉酒驾驶机动车', '在道路上追逐竞驶', '严重超员载客', '按规定车速行驶', '123', '醉驾、飙车、严重超员都危险。', '醉酒驾驶、追逐竞驶、严重超员超速等属于危险驾驶行为。'),
    (3, '车辆在高速公路上发生故障后，以下做法正确的是什么？', '开启危险报警闪光灯', '在来车方向150米以外设置警告标志', '车上人员迅速转移到右侧路肩或应急车道', '车上人员留在车内等待', '123', '开双闪、放标志、人下车。', '故障后应当开启危险报警闪光灯，设置警告标志，人员迅速转移到安全地带并报警。'))
INSERT INTO EXERCISES (subject, type, topic, ch1, ch2, ch3, ch4, answer, skill, tech)
SELECT 4, 3, tpl.topic || '（练习' || n || '）', tpl.ch1, tpl.ch2, tpl.ch3, tpl.ch4, tpl.answer,
       CASE WHEN n % 2 = 1 THEN tpl.skill END, tpl.tech
FROM seq JOIN tpl ON tpl.t = n % 4 ORDER BY n;

-- ---------------------------------------------------------------------------------------------
-- Local questions: each province gets, for subject 1, two true/false and two single choice,
-- and for subject 4 one of each kind (subject 1 has no multiple choice). The area is the
-- province name as setCity keeps it (names of two characters are kept whole).
CREATE TEMP TABLE province (p TEXT);
INSERT INTO province (p) VALUES ('广东'), ('北京'), ('上海'), ('浙江'), ('江苏'), ('四川');

INSERT INTO EXERCISES (subject, type, topic, ch1, ch2, ch3, ch4, answer, skill, tech, area)
SELECT 1, 1, '在' || p || '驾驶机动车进入限行区域前，应当提前了解当地的限行规定。', NULL, NULL, NULL, NULL, '1',
       '限行规定先了解。', p || '地方题：违反限行规定驾驶机动车的，由当地公安机关交通管理部门依法处理。', p FROM province
UNION ALL
SELECT 1, 1, '在' || p || '的城市道路上，机动车可以在禁止停车路段临时停车等人。', NULL, NULL, NULL, NULL, '2',
       NULL, p || '地方题：禁止停车路段不得停车，包括临时停车等人。', p FROM province
UNION ALL
SELECT 1, 2, '在' || p || '驾驶机动车违反限行规定的，由哪个部门处理？', '当地城管部门', '当地公安机关交通管理部门', '当地交通运输部门', '当地生态环境部门', '2',
       '交通违法找交警。', p || '地方题：道路交通违法行为由公安机关交通管理部门处理。', p FROM province
UNION ALL
SELECT 1, 2, p || '的机动车驾驶人可以通过什么方式查询自己的交通违法记录？', '电视广播', '报纸公告', '交通安全综合服务管理平台', '银行网点', '3',
       NULL, p || '地方题：交通违法记录可以通过交通安全综合服务管理平台或交管窗口查询。', p FROM province;

INSERT INTO EXERCISES (subject, type, topic, ch1, ch2, ch3, ch4, answer, skill, tech, area)
SELECT 4, 1, '在' || p || '遇到恶劣天气时，应当关注当地交管部门发布的道路通行提示。', NULL, NULL, NULL, NULL, '1',
       '出行先看路况。', p || '地方题：恶劣天气时，交管部门会发布临时交通管制和绕行提示。', p FROM province
UNION ALL
SELECT 4, 2, '在' || p || '的城市快速路上遇到交通拥堵时，应当怎样做？', '占用应急车道通行', '依次排队，不随意变道', '鸣喇叭催促', '倒车驶离', '2',
       '拥堵排队，不占应急车道。', p || '地方题：拥堵时应当依次排队通行，不得占用应急车道。', p FROM province
UNION ALL
SELECT 4, 3, '在' || p || '驾驶机动车遇到以下哪些情况应当减速慢行？', '通过学校区域', '通过急弯路段', '遇雨雾天气', '空旷的直线道路', '123',
       NULL, p || '地方题：学校区域、急弯路段和雨雾天气都应当减速慢行。', p FROM province;

-- ---------------------------------------------------------------------------------------------
-- Numbers for the generated rows (subject * 10000 + position in the subject; the written-out
-- rows above already hold the first ones).
UPDATE EXERCISES SET topic_num = subject * 10000
    + (SELECT count(*) FROM EXERCISES e WHERE e.subject = EXERCISES.subject AND e.id <= EXERCISES.id)
WHERE topic_num IS NULL;

-- The 450 set (顺序练习): every third national question.
UPDATE EXERCISES SET simple_450 = 1 WHERE area = '中国' AND topic_num % 3 = 1;

-- The five fixed papers (模拟考试 11..15): each holds exactly what a random paper draws (subject 1:
-- 40 true/false + 60 single; subject 4: 20 + 20 + 10 multiple), national questions only. Paper j
-- takes a window of the kind's questions shifted by a fifth of the pool for each paper.
CREATE TEMP TABLE quota (subject INTEGER, type INTEGER, q INTEGER);
INSERT INTO quota VALUES (1, 1, 40), (1, 2, 60), (4, 1, 20), (4, 2, 20), (4, 3, 10);
CREATE TEMP VIEW slot AS
SELECT x.id,
       (SELECT count(*) FROM EXERCISES e WHERE e.subject = x.subject AND e.type = x.type
            AND e.area = '中国' AND e.id < x.id) AS k,
       (SELECT count(*) FROM EXERCISES e WHERE e.subject = x.subject AND e.type = x.type
            AND e.area = '中国') AS pool,
       quota.q AS q
FROM EXERCISES x JOIN quota ON quota.subject = x.subject AND quota.type = x.type
WHERE x.area = '中国';
UPDATE EXERCISES SET exam_1 = 1 WHERE id IN (SELECT id FROM slot WHERE (k + 0 * pool / 5) % pool < q);
UPDATE EXERCISES SET exam_2 = 1 WHERE id IN (SELECT id FROM slot WHERE (k + 1 * pool / 5) % pool < q);
UPDATE EXERCISES SET exam_3 = 1 WHERE id IN (SELECT id FROM slot WHERE (k + 2 * pool / 5) % pool < q);
UPDATE EXERCISES SET exam_4 = 1 WHERE id IN (SELECT id FROM slot WHERE (k + 3 * pool / 5) % pool < q);
UPDATE EXERCISES SET exam_5 = 1 WHERE id IN (SELECT id FROM slot WHERE (k + 4 * pool / 5) % pool < q);

-- ---------------------------------------------------------------------------------------------
-- Lessons, three per subject (the home tab's 速成课 entry opens id 3 for subject 1, 6 for 4).
INSERT INTO VIDEO (id, subject, type, title, cover, tag, lecturer, lecturer_img, live_num, fee, ordered) VALUES
(1, 1, 1, '科一交规速记：信号灯与标志标线', '/lesson/les_1.png', '["考点精讲","会员免费"]', '李老师', '/lecturer/lec_1.png', 1280, 9.9, 0),
(2, 1, 2, '科一记分与处罚精讲', '/lesson/les_2.png', '["扣分","罚款","高频错题"]', '王老师', '/lecturer/lec_2.png', 860, 29.9, 0),
(3, 1, 2, '科一速成课：三天过科一', '/lesson/les_3.png', '["速成","口诀记忆","全额退"]', '李老师', '/lecturer/lec_1.png', 3560, 30.0, 0),
(4, 4, 1, '科四安全文明驾驶常识', '/lesson/les_4.png', '["文明驾驶","会员免费"]', '张老师', '/lecturer/lec_3.png', 950, 9.9, 0),
(5, 4, 2, '科四事故处理与急救', '/lesson/les_5.png', '["事故处理","急救"]', '王老师', '/lecturer/lec_2.png', 420, 19.9, 0),
(6, 4, 2, '科四速成课：三天过科四', '/lesson/les_6.png', '["速成","动画题","全额退"]', '张老师', '/lecturer/lec_3.png', 2710, 30.0, 0);

COMMIT;
