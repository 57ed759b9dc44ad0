/*
 * Decides VIP status per subject from expiry strings in the login data that
 * UserDataManager.getLogin() returns. Subject 1 reads the k1_expire entry, subject 4 reads
 * k4_expire, and any other subject is never VIP.
 */
package com.renlalio.exam.utils;

import com.renlalio.exam.usercenter.UserDataManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserLoginUtil {
    private static final String VIP1 = "k1_expire";
    private static final String VIP4 = "k4_expire";
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 根据登录数据判断是否是k1 vip
     * @return
     *  true -----如果是k1
     *  false----不是k1
     */
    public static boolean isVip1() {
        return isVip(VIP1);
    }

    public static boolean isVipBySubject(int subject) {
        if (subject == 1)
            return isVip(VIP1);
        else if (subject == 4)
            return isVip(VIP4);
        return false;
    }

    public static boolean isVip4() {
        return isVip(VIP4);
    }

    private static boolean isVip(String vip) {
        Object k1Expire = UserDataManager.getLogin().get(vip);
        if (k1Expire != null) {
            try {
                // A missing entry, a non-string value or an unparsable date ends as false. The
                // parsed yyyy-MM-dd value is midnight at the start of that day, so status lapses
                // once that day begins.
                Date expire = simpleDateFormat.parse((String) k1Expire);
                int i = new Date().compareTo(expire);
                if (i < 0) return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
