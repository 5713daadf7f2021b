package com.garmetor.huikebao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The reply envelope {success, msg, data} of the backend stand-in. */
class Reply {

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = fail(1, msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    static JsonObject fail(int success, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** Ends an action with this success code and reason. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(0, msg);
        }
    }
}
