// Stand-in for the device's GPS receiver status on the app's host, Robolectric, whose own
// ShadowLocationManager does not implement getGpsStatus. Every other behaviour stays Robolectric's.
package edu.norrovo.cropwater.host;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

/** Answers getGpsStatus with the satellites last simulated, none until then. */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

	private GnssStatus gnssStatus;

	@Override
	public void simulateGnssStatus(GnssStatus status) {
		gnssStatus = status;
		super.simulateGnssStatus(status);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		if (gnssStatus == null) {
			return ReflectionHelpers.callStaticMethod(GpsStatus.class, "createEmpty");
		}
		return GpsStatus.create(gnssStatus, 0);
	}
}
