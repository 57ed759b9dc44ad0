// Helpers shared by the pages: a page includes this file before its own script. A page whose
// helper of the same name acts differently declares its own, which replaces the one here.
var A = window.androidCallbackAction;
var NUM_CN = ["一", "二", "三", "四", "五"];
var EXAM_TIME = 45 * 60;

/** Membership price per subject, in yuan. */
var PRICES = {1: 49, 4: 39};

function getSubject() {
    try {
        var s = parseInt(A.get_subject(), 10);
        if (s >= 1 && s <= 4) return s;
    } catch (e) {}
    return 1;
}

function getGroup() {
    try {
        var g = parseInt(A.get_Group(), 10);
        if (g >= 10) return g;
    } catch (e) {}
    return 10;
}

/** The object exec(id, params) answers in JSON; def ({} when not given) if it answers none. */
function execJson(id, params, def) {
    if (def === undefined) def = {};
    try {
        var s = A.exec(id, JSON.stringify(params));
        if (!s) return def;
        var v = JSON.parse(s);
        return (v && typeof v === "object") ? v : def;
    } catch (e) {
        return def;
    }
}

function num(o, key) {
    var n = parseInt(o[key], 10);
    return isNaN(n) ? 0 : n;
}

function str(o, key) {
    var v = o[key];
    return (v === undefined || v === null) ? "" : String(v);
}

function query(name) {
    var parts = location.search.substring(1).split("&");
    for (var i = 0; i < parts.length; i++) {
        var kv = parts[i].split("=");
        if (kv[0] === name) {
            var v = kv.slice(1).join("=");
            try { return decodeURIComponent(v); } catch (e) { return v; }
        }
    }
    return null;
}

function mmss(sec) {
    if (sec < 0) sec = 0;
    var m = Math.floor(sec / 60), s = sec % 60;
    return (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
}

/** Pages that close with closeWebView() declare their own closeView. */
function closeView() {
    try { A.close(); } catch (e) {}
}

function vipExpire() {
    // JID_GET_VIPTM (10): expiry of the bridge subject's membership, or ""
    try {
        var s = A.exec(10, "");
        return s ? String(s) : "";
    } catch (e) {
        return "";
    }
}

/** True when a user is logged in (JID_GET_LOGIN 1 has a token); otherwise opens the login (TID_LOGIN). */
function loggedIn() {
    if (str(execJson(1, {}), "token")) return true;
    try { A.go(21); } catch (e) {}
    return false;
}

/** JID_PAY (200): buys the bridge subject's membership; the order type (index) is the subject. */
function buy() {
    if (!loggedIn()) return;
    var s = getSubject();
    try {
        A.exec(200, JSON.stringify({order_price: PRICES[s], lesson_id: 0, ad: 0, index: s, subject: s}));
    } catch (e) {}
}

/** The purchase control shows only while the user is not a member. */
function showBuy() {
    var s = getSubject();
    document.getElementById("buy").textContent = "立即开通 ¥" + PRICES[s];
    document.getElementById("buy_slot").style.display = vipExpire() ? "none" : "block";
}

/** Called by the app after a payment: the purchase control goes once the membership came. */
function goPayAfter() {
    showBuy();
}

function goOn() {
    try { A.goback(); } catch (e) {}
}

function handIn() {
    try { A.confirm(JSON.stringify({group: getGroup()})); } catch (e) {}
    try { A.goHtml("/html/result.html"); } catch (e) {}
}

function goHome() {
    // TID_HOME
    try { A.go(20); } catch (e) {}
}
