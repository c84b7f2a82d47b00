/*
 * Serializable holder of a login ticket and a mode that starts at 1; mode has a setter but no
 * getter here.
 */
package cn.selnemex.account.session;

import java.io.Serializable;

public class SessionToken implements Serializable {

    private static final long serialVersionUID = 9057136975457918997L;
    
    private String ticket;
    private int mode = 1;
    

    public SessionToken() {
    }

    
    public String getTicket() {
        return ticket;
    }
    
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


}
