/*
 * The answer of a web (H5) call that a Flutter service hands on to Dart: its errno (0 when it went
 * through), errmsg and data (a JSON string), as a map for the channel's codec.
 */
package result;

import java.util.HashMap;
import java.util.Map;

public class WebResult {

    private int errno;
    private String errmsg;
    private String data;

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("errno", errno);
        map.put("errmsg", errmsg);
        map.put("data", data);
        return map;
    }
}
