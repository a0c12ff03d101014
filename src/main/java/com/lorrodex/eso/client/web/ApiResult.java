/*
 * Mutable holder for an API response: an OK or KO status, a status text that starts empty, and an
 * optional JSON payload that starts null. The status stays null until setStatus is called.
 */
package com.lorrodex.eso.client.web;

import org.json.JSONObject;

public class ApiResult {

    public enum ApiStatus {
        OK, KO
    }

    protected String statusText = "";
    protected JSONObject data = null;
    protected ApiStatus status;

    public String getStatusText() {
        return this.statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public JSONObject getData() {
        return this.data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public ApiStatus getStatus() {
        return status;
    }

    public void setStatus(ApiStatus status) {
        this.status = status;
    }

}
