/*
 * Contract for presenters that attach to and detach from a view of type V.
 */
package cn.dordanor.publicside.myretrofit.present;

public interface Presenter <V> {

    void attachView(V view);

    void detachView();
}
