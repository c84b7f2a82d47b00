/*
 * Rate-limits refreshes per account by storing the time of the last allowed refresh under a key
 * built from the last ucid, for example "12_refresh_data". shouldRefresh records the current time
 * and returns true only when more than refreshIntervalMs has passed; otherwise it returns false
 * and leaves the stored time unchanged.
 */
package cn.selnemex.homepage.refresh;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.util.SharedPreferenceUtil;
import cn.selnemex.startup.AccountInitializer;

public class RefreshGate {
   private static int refreshIntervalMs = 5000;

   // Allows a refresh at most once per interval for the current account
   public static boolean shouldRefresh() {
      String key = String.format("%s_%s", String.valueOf(AccountInitializer.getInstance().getAccountSession().getLastUcid()), "refresh_data");
      long lastRefresh = ((Long)SharedPreferenceUtil.get(SelnemexClientApplication.getInstance(), key, 0L)).longValue();
      long now = System.currentTimeMillis();
      // Example: last refresh at 4000, now 10000 gives 6000 > 5000, so it passes. A gap of exactly
      // 5000 is refused, and a stored time later than now is also refused.
      if(now - lastRefresh > refreshIntervalMs) {
         SharedPreferenceUtil.put(SelnemexClientApplication.getInstance(), key, now);
         return true;
      } else {
         return false;
      }
   }
}
