/*
 * A presenter whose constructor attaches the given BaseView through attachView as soon as the
 * presenter is built.
 */
package cn.dordanor.publicside.myretrofit.present;

import cn.dordanor.publicside.myretrofit.view.BaseView;

public class RegisterPresenter extends BasePresenter<BaseView>{

    public RegisterPresenter(BaseView baseView) {
        attachView(baseView);
    }
}
