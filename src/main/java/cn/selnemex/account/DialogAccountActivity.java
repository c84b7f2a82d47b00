/*
 * Adds nothing to BaseAccountActivity; AbstractDialogAccountActivity returns it as its host type.
 */
package cn.selnemex.account;

public class DialogAccountActivity extends BaseAccountActivity {

}
