package com.talriza.activity.orderDinner;

import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

/** What the dine-in tests share: the host screens embed their tabs through LocalActivityManager. */
class DinnerHost {

	/**
	 * Lets LocalActivityManager start embedded activities: with the SDK-sandbox activity flag on, Android 15's
	 * ActivityThread asks its system context, which the test's ActivityThread lacks, about SDK sandboxes; the
	 * flag is turned off as on a device without the SDK sandbox.
	 */
	static void embeddable() {
		FeatureFlags flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		if (!(flags instanceof FakeFeatureFlagsImpl)) {
			FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl(flags);
			fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", fake);
		}
	}
}
