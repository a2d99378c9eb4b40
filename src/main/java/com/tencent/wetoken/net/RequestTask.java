/*
 * Callable that HttpRequest.execute runs on a pool thread; it performs the synchronous request and
 * posts the resulting message to its handler.
 */
package com.tencent.wetoken.net;

import android.os.Message;

import java.util.concurrent.Callable;

class RequestTask implements Callable {

    final HttpRequest owner;
    RequestTask(HttpRequest request){
        this.owner = request;
    }
    
    @Override
    public Message call() {
        
        Message msg = owner.request(owner.getParams());
        msg.sendToTarget();



        return msg;
    }

}
