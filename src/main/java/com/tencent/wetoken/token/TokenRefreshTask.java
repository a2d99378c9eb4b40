package com.tencent.wetoken.token;

import com.tencent.wetoken.AccountManager;

/**
 * Runs the account manager's refresh for one generator off the caller's thread. setMark starts it.
 */
class TokenRefreshTask implements Runnable {
    final TokenGenerator tg;

    TokenRefreshTask(TokenGenerator tg) {
        this.tg = tg;
    }

    @Override
    public void run() {
        AccountManager.getInstance().refreshGenerator(tg);
    }
}
