// Stand-in for androidx.databinding's ViewDataBinding (databinding-runtime is served only as 9.0.0, which
// drags newer AndroidX): the app uses it only as a parameter type of two item-click listeners.
package androidx.databinding;

public abstract class ViewDataBinding {
}
