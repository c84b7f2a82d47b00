/*
 * Reads the screen size in pixels and the orientation from the resources of
 * AccountConfig.appContext, which must be set before any of these methods is called.
 */
package cn.selnemex.account.sysinfo;

import android.content.res.Configuration;

import cn.selnemex.account.session.AccountConfig;

public class DisplayUtil {
	  public static int getScreenWidth()  {
          int width = AccountConfig.appContext.getResources().getDisplayMetrics().widthPixels;  //屏幕宽度（像素）
          return width; 
  }
 
  public static int getScreenHeight(){
          int height = AccountConfig.appContext.getResources().getDisplayMetrics().heightPixels; //屏幕高度（像素）
          return height;
  }
  
  public static boolean isPortrait(){
	  Configuration mConfiguration = AccountConfig.appContext.getResources().getConfiguration(); //获取设置的配置信息  
	  int ori = mConfiguration.orientation; //获取屏幕方向 
	  // Any other orientation, including landscape or undefined, gives false.
	  return (ori == Configuration.ORIENTATION_PORTRAIT);
  }

}
