/*
 * Fetches a marketing resource bundle for users who are not full VIPs, unpacks it under the app's
 * files directory, and shows its plans either as full-screen local HTML pages or as images placed
 * into existing views. run is the entry point: it reads the stored plan list to send its uptime as
 * resVersion, downloads a zip, and extracts it only if every entry stays inside the mark
 * directory. It then reloads the list into the static mTask and schedules inject on the UI thread.
 * The static methods overrideUrl, popup, matchPlan and inject all read mTask, so they find nothing
 * until run has loaded a valid list. Show times are kept in ConfigWrapper keyed by each page's
 * url; loadPage writes them and matchPlan reads them to enforce a plan's interval.
 */
package com.renlalio.exam.update;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.renlalio.exam.JuziApp;
import com.renlalio.exam.base.BaseActivity;
import com.renlalio.exam.download_refactor.util.KFile;
import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.service.AssertService;
import com.renlalio.exam.statistics.Statistics;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.ConfigWrapper;
import com.renlalio.exam.utils.FileUtils;
import com.renlalio.exam.utils.SimpleLog;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.ImageFlipAdapter;
import com.renlalio.exam.view.JSCallbackAction;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// 运营插件管理
public class MarketingTask implements Runnable {
    /**
     * Internal files directory of the app; mResFile and mResPath are built from it when the class
     * loads.
     */
    public static String path_root = JuziApp.getAppContext().getFilesDir().toString();
    /**
     * Temporary download target for the bundle; run unpacks it into mResPath and then deletes it.
     */
    private static String mResFile = path_root + "/mark/mt.zip";
    /**
     * Unpack directory holding the "index" plan list and the files each plan's url points to; the
     * trailing slash lets relative paths be joined by plain concatenation.
     */
    private static String mResPath = path_root + "/mark/";
    /**
     * Last plan list loaded by run, shared by all static lookup methods; null until run has found
     * a valid list.
     */
    private static Map<String, Object> mTask;
    /**
     * Valid plan "type" values: loadTask drops any plan outside PLANTYPE_MIN..PLANTYPE_MAX, i.e.
     * 1..2. Image plans are drawn into views by inject, and pop plans are opened as pages through
     * matchPlan.
     */
    public static int PLANTYPE_MIN = 1;
    public static int PLANTYPE_IMG = 1;
    public static int PLANTYPE_POP = 2;
    public static int PLANTYPE_MAX = PLANTYPE_POP;

    @Override
    public void run() {
        // Full VIPs that are not mini VIPs get no marketing; the same test guards the public entry
        // points below.
        if (UserDataManager.isVip() && !UserDataManager.isMiniVip()) {
            return;
        }

        // The mark directory must exist before the zip can be written into it.
        File file = new File(mResPath);

        if(!file.exists()){
            file.mkdirs();
        }

        // With no valid stored list, uptime stays empty and the request carries an empty
        // resVersion.
        String uptime = "";
        Map<String, Object> task = loadTask();

        if (task != null) {
            Object o = task.get("uptime");

            if (o != null) {
                uptime = o.toString();
            }
        }

        // A result of 0 or 1 bytes counts as nothing downloaded, and the unpacked bundle already
        // on disk is kept as it is.
        if (downloadReso(uptime) > 1) {
            file = new File(mResFile);
            if (file.exists()) {
                // Extracts only if no entry would land outside mResPath; the zip is deleted either
                // way, so a rejected bundle is not tried again.
                if (entriesInsideDir(mResFile, mResPath)) {
                    KFile.unZipFile(mResFile, mResPath);
                }
                file.delete();
            }
        }

        // Reloads after unpacking so a new index replaces the old one, and publishes it through
        // mTask before injection is scheduled.
        mTask = task = loadTask();
        postUI(task);
    }

    /**
     * Resolves every zip entry against dir and canonicalizes it; returns true only if each result
     * equals dir or lies under it. With dir ".../mark/", an entry "pops/a.png" passes, while
     * "../x" resolves to the parent and makes the method return false. An unreadable zip also
     * yields false.
     */
    private static boolean entriesInsideDir(String zipPath, String dir) {
        ZipFile zip = null;
        try {
            String base = new File(dir).getCanonicalPath();
            // Compares against base plus a separator, so a sibling directory such as ".../markX"
            // does not pass the prefix test.
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String target = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(basePrefix)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            SimpleLog.e(e);
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    SimpleLog.e(e);
                }
            }
        }
    }

    /**
     * Requests the bundle with basic statistics, the "mk" tag and the current uptime as
     * resVersion. It streams the body into mResFile only when the content type is zip or
     * octet-stream. Returns the number of bytes written, which is 0 when the type is rejected, on
     * an early I/O error, or when the body is empty.
     */
    private int downloadReso(String uptime) {
        URL theURL;
        int size = 0;
        String marketing_url = Statistics.appendBasicStat(AppEnv.MARKETING_URL);

        // substring(13) drops the 13-character "com.renlalio." prefix, so "mk" is sent as "exam".
        marketing_url = Statistics.appendArg(marketing_url, "mk", "com.renlalio.exam".substring(13));
        marketing_url = Statistics.appendArg(marketing_url, "resVersion", uptime);
        SimpleLog.d(getClass().getName(), "marketing_url:" + marketing_url);

        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            theURL = new URL(marketing_url);

            URLConnection conn = theURL.openConnection();

            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            // Only the connect phase is bounded, at 10 seconds; no read timeout is set here.
            conn.setConnectTimeout(10*1000);
            conn.connect();

            // The patterns accept types such as "application/zip", "application/x-zip-compressed"
            // or "application/octet-stream", with or without a parameter suffix.
            String ct = conn.getContentType();
            // 只接收 zip 或二进制流
            if(ct != null && (ct.matches("application/[^/]*zip.*")
                    || ct.matches("application/[^/]*octet-stream.*"))) {
                out = new BufferedOutputStream(new FileOutputStream(mResFile));
                in = new BufferedInputStream(conn.getInputStream());

                // The buffer is 100 KB. size counts every chunk written, so a body cut short by an
                // IOException still returns the bytes saved so far.
                byte[] buffer = new byte[100*1024];
                int n_read = 0;
                while ((n_read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n_read);
                    size += n_read;
                }
            }

        } catch (MalformedURLException e) {
            SimpleLog.e(e);
        } catch (IOException e) {
            SimpleLog.e(e);
        } finally {
            // Closes the input before the output; closing out flushes its buffered tail into
            // mResFile.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                SimpleLog.e(e);
            }
        }

        SimpleLog.e("", "返回的 result === " + size);
        return size;
    }

    /**
     * Skips when no valid plan list was loaded. Otherwise it injects image plans into the root
     * view of BaseActivity.sCurrentActivity on the UI thread, catching and logging any failure,
     * for example when no activity is current.
     */
    private void postUI(final Map<String, Object> task) {
        if (task == null)
            return;

        ThreadManager.postTaskToUIHandler(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            inject(BaseActivity.sCurrentActivity.getWindow().getDecorView().getRootView());
                        } catch (Exception e) {
                            Log.e("postUI", e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * Reads the JSON plan list from mResPath/index, prunes invalid or expired plans from its
     * "pops" array, and writes the pruned list back when anything was removed. In an untyped Map,
     * Gson turns numbers into Double and arrays into ArrayList, so the checks here and the casts
     * elsewhere use those types. Returns null when there is no list, or when "pops" is missing or
     * not a list.
     */
    private Map<String, Object> loadTask() {
        Map<String, Object> task = null;
        String conf = mResPath + "index";

        String c = FileUtils.readStringFromFile(conf, "utf-8");
        if (!c.isEmpty()) {
            task = new Gson().fromJson(c, Map.class);
        }

        if (task == null)
            return null;

        Object p = task.get("pops");
        if ( p == null || !(p instanceof List)) {
            return null;
        }

        List<Map<String, Object>> pops = (List<Map<String, Object>>)p;
        boolean rm;
        boolean needwrite = false;
        String filepath = "";
        for (Iterator<Map<String, Object>> it = pops.iterator(); it.hasNext();) {
            Map<String, Object> m = it.next();

            // An expired end time marks the plan for removal; the checks below can only add
            // reasons, never clear the mark.
            rm = UserDataManager.dateExpire(m.get("endtime"));

            // 检查插件类型属性
            Object t = m.get("type");
            if ( t == null || !(t instanceof Number) || ((Double)t).doubleValue() < PLANTYPE_MIN || ((Double)t).doubleValue() > PLANTYPE_MAX) {
                rm = true;
            }

            // 检查插件间隔属性
            Object intv = m.get("interval");
            if ( intv != null && !(intv instanceof Number) ) {
                rm = true;
            }

            // 检查插件 URL 属性
            Object u = m.get("url");
            // The url must name a file that exists under mResPath. Its first path segment is
            // remembered, e.g. "spring/pop.html" gives "spring", and the last plan that reaches
            // this point sets it, even if that plan is removed later.
            if( u == null || u.toString().isEmpty() || !(new File(mResPath + u).exists()) ) {
                rm = true;
            } else {
                String[] s = ((String) u).split("/");
                if(s != null && s.length >= 1)
                    filepath = s[0];
                else
                    rm = true;
            }

            // 检查插件展现页面属性，必须有
            Object tg = m.get("target");
            if( tg == null || !(tg instanceof ArrayList)  ) {
                rm = true;
            }

            // A plan without "scope" defaults to 0, which matchPlan and inject treat as shown to
            // everyone.
            if ( !m.containsKey("scope") ) {
                m.put("scope", 0.0);
            }

            if (rm) {
                it.remove();
                needwrite = true;
            }
        }

        // When every plan was removed, the directory named by the remembered segment is deleted so
        // that no stale plan files remain.
        if ( pops.isEmpty() && !filepath.isEmpty()) {
            FileUtils.deleteFileOrDirectory(new File(mResPath + filepath));
        }

        // A failed write is ignored; the pruned list is still returned and is pruned again on the
        // next load.
        if (needwrite) {
            try {
                FileUtils.writeStringToFile(conf, new Gson().toJson(task), "utf-8");
            } catch (Exception e) {
            }
        }

        return task;
    }

    /**
     * Takes the name before ".html" in a page URL as the page name, e.g.
     * ".../pages/home.html?from=1" gives "home", and opens a matching pop plan in the same view. A
     * URL without ".html" is matched as a whole. Returns true exactly when a plan matched, since
     * loadPage always returns true.
     */
    public static boolean overrideUrl(BrowserView view, String url) {
        boolean res = false;

        if (!UserDataManager.isVip() || UserDataManager.isMiniVip()) {
            Map<String, Object> m;
            String myName = url;
            Matcher nameMatcher = Pattern.compile("([^./]+)\\.html([^/]*)$").matcher(url);
            if (nameMatcher.find()) {
                myName = nameMatcher.group(1);
            }

            if ((m = matchPlan(myName, PLANTYPE_POP)) != null) {
                if (loadPage(view, m.get("url").toString())) {
                    res = true;
                }
            }
        }

        return res;
    }

    /**
     * Returns the first plan, in list order, whose target list contains myName and whose type
     * equals planType, provided it passes the scope filter and its interval has elapsed. Returns
     * null when no plan qualifies or the user is a full VIP.
     */
    public static Map<String, Object> matchPlan(String myName, int planType) {
        Map<String, Object> matched = null;
        if (mTask == null || !mTask.containsKey("pops")) {
            return null;
        }

        boolean isMiniVip = UserDataManager.isMiniVip();
        if (UserDataManager.isVip() && !isMiniVip)
            return null;

        List<Map<String, Object>> pops = (List<Map<String, Object>>) mTask.get("pops");
        for (Map<String, Object> m : pops) {
            // target is an ArrayList whose toString looks like "[home, list]". The pattern needs
            // myName to sit between "[" or "," and "," or "]", so "home" matches but "hom" does
            // not.
            if (m.get("target").toString().matches(".*[,\\[]\\s*" + myName + "\\s*[,\\]].*")
                    && planType == ((Double) m.get("type")).intValue()) {
                int scope = ((Double) m.get("scope")).intValue();
                // Scope 1 limits a plan to mini VIPs and scope 2 to everyone else; any other value
                // shows it to all.
                if ((scope == 1 && !isMiniVip) || (scope == 2 && isMiniVip)) {
                    continue;
                }

                // The interval is given in seconds and converted to ms; a missing interval becomes
                // 0.
                long intv = m.get("interval") == null ? 0 : ((Double) m.get("interval")).longValue() * 1000; //ms
                long lastTm = ConfigWrapper.get(m.get("url").toString(), 0L);
                long curTm = new Date().getTime();

                // A plan never shown before always qualifies. Otherwise it needs an interval of at
                // least 1 ms: with interval 3600 and a last show at time T, the current time must
                // reach T + 3,600,000 ms. With no interval, a plan is shown only once.
                if (lastTm <= 0 || ((intv >= 1) && ((lastTm + intv) <= curTm))) {
                    matched = m;
                    break;
                }
            }
        }

        return matched;
    }

    /**
     * Tries a pop plan named after root's view id and falls back to image injection into root when
     * no pop plan matches.
     */
    public static void popup(View root) {
        if (UserDataManager.isVip() && !UserDataManager.isMiniVip() || root == null) {
            return;
        }

        int id = root.getId();

        // An id of 0 means the view has no id, so there is no resource name to look up.
        if (id == 0)
            return;

        // Strips the package and type prefix, so "com.renlalio.exam:id/main" becomes "main".
        String name = root.getContext().getResources().getResourceName(id).replace("com.renlalio.exam:id/", "");
        Map<String, Object> m;

        if (name.isEmpty()) {
            return;
        }

        if ((m = matchPlan(name, PLANTYPE_POP)) != null) {
            String url = (String) m.get("url");
            loadPage(root, url);
        } else {
            inject(root);
        }
    }

    /**
     * After 100 ms on the UI thread, shows mResPath + url full-screen. It reuses view if it is a
     * BrowserView, creates one in the view's context if it is another View, and ignores any other
     * object. It then stores the current time under url in ConfigWrapper for matchPlan's interval
     * check. Always returns true, before the page has been shown.
     */
    private static boolean loadPage(final Object view, final String url) {
        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                final BrowserView br;

                if (view instanceof BrowserView) {
                    br = (BrowserView) view;
                } else if (view instanceof View) {
                    br = new BrowserView(((View) view).getContext(), new JSCallbackAction(UserDataManager.getCurSubject()));
                } else {
                    return;
                }

                br.getWebView().clearView();
                br.show(
                        "file://" + mResPath + url,
                        BrowserView.VIEW_STYLE.BS_FULLSCREEN,
                        0,
                        0
                );

                ConfigWrapper.put(url, new Date().getTime());
                ConfigWrapper.commit();
            }
        }, 100L);

        return true;
    }

    /**
     * Applies every image plan that passes the scope filter. It finds the target views, loads the
     * plan's image from "mark/" + url through AssertService, sets it as each view's background,
     * and opens the plan's "redir" page on click. Returns false only for a null root, a missing
     * plan list or a full VIP; otherwise it returns true even if nothing changed.
     */
    private static boolean inject(View root) {
        if (root == null || mTask == null || !mTask.containsKey("pops")) {
            return false;
        }

        boolean isMiniVip = UserDataManager.isMiniVip();
        if (UserDataManager.isVip() && !isMiniVip)
            return false;

        List<Map<String, Object>> pops = (List<Map<String, Object>>) mTask.get("pops");
        for (Map<String, Object> m : pops) {
            if (PLANTYPE_IMG != ((Double) m.get("type")).intValue()) {
                continue;
            }

            int scope = ((Double) m.get("scope")).intValue();
            if ((scope == 1 && !isMiniVip) || (scope == 2 && isMiniVip)) {
                continue;
            }

            List<String> targets = (List<String>) m.get("target");
            if(targets.size() < 1) {
                continue;
            }
            // lvs collects views across targets; the loop stops at the first target after which
            // some view has been found and findViews returned a non-empty name.
            List<View> lvs = new ArrayList<>();

            for (String imgViewName : targets) {
                if(imgViewName.isEmpty()) {
                    continue;
                }

                String vName = findViews(imgViewName, root, lvs);
                if (lvs.size() > 0 && !vName.isEmpty()) {
                    break;
                }
            }

            if(lvs.size() < 1) {
                continue;
            }

            final String file = (String) m.get("url");
            final Drawable dc = AssertService.getDrawable("mark/" + file);

            // A plan whose image cannot be loaded is skipped without touching its views.
            if (dc == null) {
                continue;
            }

            final String redir_url = (String) m.get("redir");

            for (View v : lvs) {
                View vImg = null;
                if (v == null) {
                    continue;
                }

                // A non-zero "replace" passes index 0 instead of -1 to ImageFlipAdapter.setItem.
                // For a ViewGroup, it adds a new full-size child to carry the image instead of
                // using the first child.
                boolean replace = m.get("replace") != null && ((Double) m.get("replace")).intValue() != 0;
                if (v instanceof ViewPager) {
                    ViewPager vp = (ViewPager) v;
                    PagerAdapter pa = vp.getAdapter();

                    if (pa instanceof ImageFlipAdapter) {
                        vImg = ((ImageFlipAdapter) pa).setItem(replace?0:-1, "mark/" + file);
                    }
                }else if (v instanceof ViewGroup) {
                    if (replace) {
                        vImg = new View(v.getContext());
                        vImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                        ((ViewGroup)v).addView(vImg);
                    }else {
                        vImg = ((ViewGroup) v).getChildAt(0);
                    }
                }else {
                    vImg = v;
                }

                // vImg can be null, for example when a pager's adapter is not an ImageFlipAdapter
                // or a ViewGroup has no children; such views are left untouched.
                if (vImg != null) {
                    vImg.setBackground(dc);
                    vImg.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The clicked view is not a BrowserView, so loadPage opens
                                    // redir in a new BrowserView and records the time under the
                                    // redir url.
                                    loadPage(view, redir_url);
                                }
                            }
                    );
                }
            }
        }

        return true;
    }

    /**
     * Resolves a target name to views and adds them to lvs. A plain name such as "banner" adds the
     * view with that id under root and is returned unchanged. "pager/img" requires "pager" to be a
     * ViewPager and adds the "img" view from each of its children. "pager/img/2" adds it only from
     * the child at index 1. Paths return their second segment, or "" when the pager cannot be
     * found.
     */
    private static String findViews(String vName, View root, List<View> lvs) {
        String[] names = vName.split("/");
        if (names.length > 1) {
            int rid = root.getResources().getIdentifier(names[0], "id", root.getContext().getPackageName());
            if (rid < 0) {
                vName = "";
                return vName;
            }

            View rv = root.findViewById(rid);
            if (rv == null || !(rv instanceof ViewPager)) {
                vName = "";
                return vName;
            }

            ViewPager vp = (ViewPager) rv;
            // Children are scanned from last to first. With a third segment, the scan stops after
            // the one matching child, and a non-numeric third segment adds nothing.
            int lastItem = vp.getChildCount() - 1;
            for (int i = lastItem; i >= 0; i--) {
                View p = vp.getChildAt(i);
                if (p == null) {
                    continue;
                }

                int id = root.getResources().getIdentifier(names[1], "id", root.getContext().getPackageName());
                // getIdentifier returns 0 for an unknown name, so the inner id must be positive.
                if (id < 1) {
                    continue;
                }

                View v = p.findViewById(id);
                if (v == null) {
                    continue;
                }

                if (names.length > 2) {
                    try {
                        if ((i + 1) == Integer.parseInt(names[2])) {
                            lvs.add(v);
                            break;
                        }
                    }catch (Exception e) {

                    }
                }else {
                    lvs.add(v);
                }
            }
        }else if(names.length > 0) {
            int id;
            id = root.getResources().getIdentifier(vName, "id", root.getContext().getPackageName());

            if( id > 0 ){
                final View v = root.findViewById(id);
                if (v != null) {
                    lvs.add(v);
                }
            }
        }

        if (names.length > 1) {
            vName = names[1];
        }
        return vName;
    }

    private static void addJs(BrowserView browser, String url) {
        String js = "var script = document.createElement('script');";
        js += "script.type = 'text/javascript';";
        js += "script.src = '" + url + "';";
        js += "document.body.appendChild(script);";
        browser.getWebView().loadUrl("javascript:" + js);
    }
}
