/*
 * Runnable that AsyncLogAppender posts on its handler thread; running it removes the day folders
 * older than the manager's maximum age.
 */
package com.tencent.wetoken.log;

class FlushTask implements Runnable {
    final AsyncLogAppender owner;

    FlushTask(AsyncLogAppender asyncLogAppender) {
        owner = asyncLogAppender;
    }

    @Override
    public void run() {
        owner.getConfig().deleteExpired();
    }
}
