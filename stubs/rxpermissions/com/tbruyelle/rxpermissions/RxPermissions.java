/*
 * Stand-in for the RxPermissions library (RxJava 1 line), which is not served: ensure(...) asks the
 * activity for the given runtime permissions on every upstream item and emits whether all of them
 * were granted.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class RxPermissions {
	private static final String TAG = "RxPermissions";

	private final Activity activity;

	public RxPermissions(Activity activity) {
		this.activity = activity;
	}

	public <T> Observable.Transformer<T, Boolean> ensure(final String... permissions) {
		return new Observable.Transformer<T, Boolean>() {
			@Override
			public Observable<Boolean> call(Observable<T> source) {
				return source.flatMap(new Func1<T, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(T item) {
						return request(permissions);
					}
				});
			}
		};
	}

	private Observable<Boolean> request(String... permissions) {
		boolean granted = true;
		for (String permission : permissions) {
			granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			return Observable.just(true);
		}
		FragmentManager fragmentManager = activity.getFragmentManager();
		RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new RequestFragment();
			fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		PublishSubject<Boolean> result = PublishSubject.create();
		// A request started before the previous one is answered replaces this subject, so the
		// earlier observable never emits, whereas the library keeps one subject per permission.
		fragment.result = result;
		fragment.requestPermissions(permissions, 42);
		return result;
	}

	/** Headless fragment that receives the permission answer for its activity. */
	public static class RequestFragment extends Fragment {
		PublishSubject<Boolean> result;

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			boolean granted = grantResults.length > 0;
			for (int grantResult : grantResults) {
				granted &= grantResult == PackageManager.PERMISSION_GRANTED;
			}
			if (result != null) {
				result.onNext(granted);
				result.onCompleted();
				result = null;
			}
		}
	}
}
