/*
 * Takes QQ share results (complete, error, cancel) and ignores them, as every handler body is
 * empty.
 */
package cn.dordanor.publicside.activity

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class QqShareCallback : IUiListener{
    override fun onComplete(response: Any?) {
    }

    override fun onError(error: UiError?) {
    }

    override fun onCancel() {
    }
}
