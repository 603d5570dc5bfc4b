/*
 * A MutableLiveData that does not replay values set before an observer subscribed. A version
 * counter rises on each setValue. Each observer is wrapped together with the version current at
 * subscription, and the wrapper ignores deliveries until the version moves past it. Null values
 * are dropped unless allowNullValue is set.
 */
package com.huawei.holosens.business;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class ProtectedUnPeekLiveData<T> extends MutableLiveData<T> {
    /**
     * Starts at -1, so the first setValue makes it 0. Example: after one set, an observer that
     * subscribes records 0. LiveData's replay arrives at version 0, 0 <= 0 is true, so it is
     * dropped. The next set makes the version 1, which is delivered.
     */
    public final AtomicInteger version = new AtomicInteger(-1);
    public boolean allowNullValue = false;

    public final ObserverWrapper wrapObserver(@NonNull Observer<? super T> observer, int lastVerison) {
        return new ObserverWrapper(observer, lastVerison);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrapObserver(observer, version.get()));
    }

    @Override
    public void setValue(T value) {
        // The version is incremented before dispatch, so the wrappers compare against the new
        // value while super.setValue notifies them.
        version.getAndIncrement();
        super.setValue(value);
    }

    public class ObserverWrapper implements Observer<T> {
        public final Observer<? super T> observer;
        public int lastVersion;

        public ObserverWrapper(@NonNull Observer<? super T> observer, int lastVersion) {
            this.observer = observer;
            this.lastVersion = lastVersion;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ObserverWrapper that = (ObserverWrapper) obj;
            return Objects.equals(observer, that.observer);
        }

        @Override
        public int hashCode() {
            return Objects.hash(observer);
        }

        @Override
        public void onChanged(T t) {
            // lastVersion is never updated; the version only grows, so once it exceeds
            // lastVersion, every later value passes this check.
            if (version.get() <= lastVersion) {
                return;
            }
            if (t != null || allowNullValue) {
                observer.onChanged(t);
            }
        }
    }
}
