/*
 * Tracks a 60-second resend countdown for verification codes. startCountDown stores the current
 * time under a key built from the phone number and index, and getRemainingSeconds reads that same
 * key back.
 */
package com.huawei.holosens.ui.login.utils

import com.huawei.holosens.data.local.prefs.LocalStore

import timber.log.Timber

class VerifyCodeDownCount {
    companion object {
        /**
         * 获取验证码倒计时
         *
         * @param phoneNum 手机号码
         * @param index 与手机号一起区分记录的序号
         * @return 倒计时
         */
        fun getRemainingSeconds(phoneNum: String, index: Int): Long {
            // The key must be built exactly as in startCountDown; the index lets one number keep
            // separate countdowns.
            val sendVerificationCodeTimeKey = ("send_verification_code_time"
                    + phoneNum + index)
            val lastExecuteTime: Long = LocalStore.INSTANCE.getLong(sendVerificationCodeTimeKey, 0)
            val timeSpan = System.currentTimeMillis() - lastExecuteTime
            Timber.d("VerifyCodeDownCount get key: $sendVerificationCodeTimeKey")
            // Integer division truncates. For example, 15,999 ms elapsed gives 15, so 45 is
            // returned. After 60 s the result goes to zero or below, and with no stored time the
            // default 0 yields a large negative value.
            return 60 - timeSpan / 1000
        }

        /**
         * 记录发送验证码的时间
         *
         * @param phoneNum 手机号码
         * @param index 与手机号一起区分记录的序号
         */
        fun startCountDown(phoneNum: String, index: Int) {
            val sendVerificationCodeTimeKey = ("send_verification_code_time"
                    + phoneNum + index)
            Timber.d("VerifyCodeDownCount record key : $sendVerificationCodeTimeKey")
            val verificationCodeTime = System.currentTimeMillis()
            LocalStore.INSTANCE.putLong(sendVerificationCodeTimeKey, verificationCodeTime)
        }
    }
}
