/*
 * Produces six single-digit token values from a key and the current time window: the key bytes and
 * a formatted GMT+8 timestamp are joined, encoded, split into 4-bit halves and sampled into
 * digits. getTokens caches the result per period, and getRecentTokens computes the previous
 * 30-second window without caching. Changing the mark after it is first set hands the generator to
 * the account manager for a refresh on a new thread.
 */
package com.tencent.wetoken.token;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.location.Logger;
import com.tencent.wetoken.log.DigitPadder;
import com.tencent.wetoken.log.codec.impl.ByteEncoder;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 动态口令生成器，每一个口令生成器拥有独立的密钥Key和生成周期，可产生一串口令。
 */

public class TokenGenerator extends TokenBase {

    private byte[] key;
    private int period = 30;
    private long lastGenerated = 0;
    private int[] tokenCache;
    private String mark;
    private String tokenId;
    private boolean enabled = true;
    private int digits = 2;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        // The first assignment only stores the mark. A later change to any different value,
        // including null, starts a refresh on a new thread.
        if (this.mark != null) {
            if (!this.mark.equals(mark)) {
                this.mark = mark;
                new Thread(new TokenRefreshTask(this)).start();
            }
        } else {
            this.mark = mark;
        }
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Shadows TokenBase.appId; the overridden accessors below read and write this field, so the
     * inherited one stays untouched on generators.
     */
    String appId;

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public int getDigits() {
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public int[] getTokens() {
        if (key == null){
            return null;
        }
        long now = AccountManager.getInstance().getCurrentTime();
        // Regenerates once period seconds have passed since the last window start. With period 30
        // and now at 95000 ms, lastGenerated becomes 90000, and the cache is reused until now
        // reaches 120000.
        if (now - lastGenerated >= (period * 1000)) {
            this.tokenCache = generateTokens(now, key);
            lastGenerated = (((now / 1000) / period) * period) * 1000;
        }
        return this.tokenCache;
    }

    public int[] getRecentTokens() {
        //往前推30秒
        long now = AccountManager.getInstance().getCurrentTime()-30*1000;
        return generateTokens(now,key);
    }

    private int[] generateTokens(long millis, byte[] seedValue) {

        int TOTP_DIGITS = 6;
        int TOTP_SAMPLE_NUM = 9;
        int TOTP_SAMPLE_STEP = 7;
        Logger.debug("regetToken");
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(millis));
        TimeZone zone = TimeZone.getTimeZone("GMT+8");
        cal.setTimeZone(zone);
        StringBuffer sb = new StringBuffer();
        // Seconds are floored to 0 or 30 whatever period is, so the text changes every 30 seconds;
        // for example 10:15:47 gives "10:15:30".
        sb.append(cal.get(Calendar.YEAR)).append('-').append(DigitPadder.pad(cal.get(Calendar.MONTH) + 1, 2)).append('-')
                .append(DigitPadder.pad(cal.get(Calendar.DAY_OF_MONTH), 2)).append(' ').append(DigitPadder.pad(cal.get(Calendar.HOUR_OF_DAY), 2)).append(':')
                .append(DigitPadder.pad(cal.get(Calendar.MINUTE), 2)).append(':').append(DigitPadder.pad(cal.get(Calendar.SECOND) / 30 * 30, 2));

        byte[] bt = sb.toString().getBytes();
        int[] ret = null;
        if (seedValue == null){
            return null;
        }else {

            byte[] fbt = new byte[seedValue.length + bt.length];

            System.arraycopy(seedValue, 0, fbt, 0, seedValue.length);
            System.arraycopy(bt, 0, fbt, seedValue.length, bt.length);

            byte[] encoded = new ByteEncoder().encode(fbt);
            byte[] halfbytes = new byte[encoded.length * 2];
            // Splits each encoded byte into its high nibble, then its low nibble, each 0..15;
            // masking with 0xFF stops sign extension of negative bytes.
            for (int i = 0; i < encoded.length; i++) {
                halfbytes[i * 2] = (byte) ((encoded[i] & 0xFF) >>> 4);
                halfbytes[i * 2 + 1] = (byte) (encoded[i] & 0x0F);
            }

            ret = new int[TOTP_DIGITS];
            // Digit j sums nine nibbles at indices j+1, j+8, ... j+57 and keeps the sum mod 10;
            // the largest index, 62 for j=5, needs at least 32 encoded bytes.
            for (int j = 0; j < TOTP_DIGITS; j++) {
                int start = j + 1;
                int total = 0;
                for (int i = 0; i < TOTP_SAMPLE_NUM; i++) {
                    total += halfbytes[start + i * TOTP_SAMPLE_STEP];
                }
                ret[j] = total % 10;
            }

            return ret;
        }
    }

}
