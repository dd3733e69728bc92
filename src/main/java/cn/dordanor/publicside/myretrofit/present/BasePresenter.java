/*
 * Presenter base. On attach it keeps the view and builds an API proxy from a new Retrofit
 * instance. Subclasses pass request Observables and subscribers to addSubscription, which collects
 * them so detachView can drop the view and cancel every pending request.
 */
package cn.dordanor.publicside.myretrofit.present;

import cn.dordanor.publicside.myretrofit.ApiClient;
import cn.dordanor.publicside.myretrofit.MapApi;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the view and the API; runs each request on the io scheduler and delivers on the main thread.
 */
public class BasePresenter<V> implements Presenter<V> {
    public V mvpView;
    protected MapApi mMapApi;
    private CompositeSubscription mCompositeSubscription;

    @Override
    public void attachView(V view) {
        this.mvpView = view;
        // attachView must run before any request, because mMapApi stays null until then.
        this.mMapApi = ApiClient.retrofit().create(MapApi.class);
    }

    @Override
    public void detachView() {
        this.mvpView = null;
        onUnsubscribe();
    }

    public void onUnsubscribe() {
        // Once unsubscribed, the composite stays in the field, and RxJava 1 cancels at once
        // anything added to it afterwards.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    // Raw types: callers pass Observable<SomeBean> with a MySubsriber<Object>.
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void addSubscription(Observable observable, Subscriber subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
