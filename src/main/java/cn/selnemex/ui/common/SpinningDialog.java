/*
 * Modal no-title dialog with a spinner layout and one message TextView, whose show and dismiss
 * wrappers log exceptions instead of throwing them.
 */
package cn.selnemex.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.library.diagnostics.log.Logger;

public class SpinningDialog
  extends Dialog
{
  private TextView messageView;
  
  public SpinningDialog(Context context, int theme) {
    super(context, theme);
  }

  /**
   * Needs messageView, which only the message-taking constructors look up; after the theme-only
   * constructor it is null.
   */
  public void setMessage(String message) {
    messageView.setText(message);
  }
  
  public SpinningDialog(Context context, String message)
  {
    this(context, message, false);
  }
  
  public SpinningDialog(Context context, String message, boolean smallSize) {
    super(context, R.style.no_title_bar);
    this.getWindow().setBackgroundDrawableResource(R.color.dialog_page_background);
    // smallSize picks the compact layout; both layouts must contain tvMsg for the lookup below.
    if (smallSize) {
      this.setContentView(R.layout.small_spinning_dialog);
    } else {
      this.setContentView(R.layout.spinning_dialog);
    }
    messageView = (TextView) findViewById(R.id.tvMsg);
    messageView.setText(message);
  }

  public SpinningDialog(Activity owner) {
    this(owner, null);
  }
  
  /**
   * Returns true whenever the dialog was not already showing, even if show() threw; a failure is
   * only logged.
   */
  public boolean showSafely()
  {
    boolean ret = false;
    
    if (!isShowing()) {
      try {
        show();
      }catch (Exception e) {
        // log issues.
        Logger.warn(e);
      }
      
      ret = true;
    }
    
    return ret;
  }
  
  public boolean dismissSafely() {
    boolean ret = false;
    
    if (isShowing()) {
      try {
        dismiss();
      } catch (Exception ex) {
        Logger.warn(ex);
      }
      ret = true;
    }
    
    return ret;
  }

}
