/*
 * Sends a real request through ApiRequest to a path under the app's domain that is answered with
 * 404, then checks the resulting ApiResponse. It must not be a success, must carry the code and
 * message from the HTTP status line, and must have no data. It also checks that the client's
 * connection pool holds no busy connection afterwards.
 */
package cn.selnemex.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.selnemex.R;
import cn.selnemex.request.model.ApiResponse;
import cn.selnemex.testing.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiRequest's error branch: a reply that is not HTTP 2xx is not decoded and hands over its status. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    public void aReplyThatIsNotHttpOkCarriesItsStatusToTheCaller() throws Exception {
        StandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        ApiRequest request = new ApiRequest(app);
        // The /gone prefix is what turns the reply into a 404 instead of a normal upgrade answer.
        request.setUrl(app.getString(R.string.domain) + "/gone/client.sys.basic.upgrade");
        request.setParams(new JSONObject());

        ApiResponse response = request.request();

        assertFalse(response.isSuccess());
        assertEquals(404, response.getCode());
        assertEquals("Not Found", response.getMsg());
        assertNull(response.getData());
        // the unread reply is closed, so no connection stays taken
        assertEquals(request.client.connectionPool().idleConnectionCount(), request.client.connectionPool().connectionCount());
    }
}
