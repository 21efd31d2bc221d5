/*
 * Turns Android audio output devices into AudioRoute values and reports them to a single
 * RouteCallback. startListening stores the callback and registers this object with the
 * AudioManager. After that, the device-added and device-removed callbacks map each reported
 * AudioDeviceInfo through mapDevice and pass every non-null route to the stored listener.
 * hasMatchingDevice answers on demand by scanning the current outputs with matchesType, which
 * checks a device type against the route's family rather than against one specific device.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;

public final class AudioDeviceMonitor extends AudioDeviceCallback implements AudioRouteWatcher {
   public final AudioManager audioManager;
   /**
    * Passed to registerAudioDeviceCallback, so the device callbacks run on this handler's thread.
    */
   public final Handler handler;
   /**
    * Stays null until startListening sets it, and the device callbacks skip notification while it
    * is null.
    */
   public AudioRouteWatcher.RouteCallback listener;

   public AudioDeviceMonitor(AudioManager audioManager, Handler handler) {
      Preconditions2.checkParameterNotNull(audioManager, StringDecoder._se_v1("").intern());
      Preconditions2.checkParameterNotNull(handler, StringDecoder._se_v1("").intern());
      this.audioManager = audioManager;
      this.handler = handler;
   }

   @Override
   public boolean hasMatchingDevice(AudioRoute route) {
      Preconditions2.checkParameterNotNull(route, StringDecoder._se_v1("").intern());
      // Only output devices are scanned, so an input device never makes this return true.
      AudioDeviceInfo[] devices = this.audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
      int index = 0;
      Preconditions2.checkNotNull(devices, StringDecoder._se_v1("").intern());
      int count = devices.length;

      boolean found;
      while(true) {
         // Returns true at the first device whose type belongs to the route's family, and false
         // once the array is exhausted, so an empty array gives false. Example: a SpeakerRoute
         // returns true as soon as a TYPE_BUILTIN_SPEAKER device is reached, whatever devices come
         // before it.
         if (index < count) {
            AudioDeviceInfo device = devices[index];
            Preconditions2.checkNotNull(device, StringDecoder._se_v1("").intern());
            if (!this.matchesType(device, route)) {
               ++index;
               continue;
            }

            found = true;
            break;
         }

         found = false;
         break;
      }

      return found;
   }

   @Override
   public boolean startListening(AudioRouteWatcher.RouteCallback callback) {
      Preconditions2.checkParameterNotNull(callback, StringDecoder._se_v1("").intern());
      // The listener is stored before registering, so any device callback that arrives after
      // registration already finds it. The method always returns true.
      this.listener = callback;
      this.audioManager.registerAudioDeviceCallback(this, this.handler);
      return true;
   }

   // Device types: 7, 8, 26, 27 Bluetooth; 1 earpiece; 2 speaker; 3, 4, 22 wired or USB.
   public final AudioRoute mapDevice(AudioDeviceInfo device) {
      AudioRoute route;
      mapping: {
         Preconditions2.checkParameterNotNull(device, StringDecoder._se_v1("").intern());
         int type = device.getType();
         // Classic Bluetooth SCO and A2DP types go to the else branch and become a ProductRoute
         // that carries the device's product name.
         if (type != AudioDeviceInfo.TYPE_BLUETOOTH_SCO && type != AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
            // BLE headset and speaker types are only checked on Android S and later. On older
            // releases they fall through and end as null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER)) {
               route = new AudioRoute.ProductRoute(device.getProductName().toString());
               break mapping;
            }

            if (type != AudioDeviceInfo.TYPE_WIRED_HEADSET && type != AudioDeviceInfo.TYPE_WIRED_HEADPHONES && type != AudioDeviceInfo.TYPE_USB_HEADSET) {
               if (type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                  route = new AudioRoute.EarpieceRoute(null, 1, null);
                  break mapping;
               }

               if (type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                  route = new AudioRoute.SpeakerRoute(null, 1, null);
                  break mapping;
               }

               // Any type not listed above, such as HDMI or an input device, yields null, and both
               // device callbacks drop null routes.
               route = null;
               break mapping;
            }
         } else {
            route = new AudioRoute.ProductRoute(device.getProductName().toString());
            break mapping;
         }

         // Reached only for wired headset, wired headphones and USB headset, because every other
         // path breaks out of the labeled block first.
         route = new AudioRoute.WiredRoute(null, 1, null);
      }

      return route;
   }

   public final boolean matchesType(AudioDeviceInfo device, AudioRoute route) {
      Preconditions2.checkParameterNotNull(device, StringDecoder._se_v1("").intern());
      Preconditions2.checkParameterNotNull(route, StringDecoder._se_v1("").intern());
      int type = device.getType();
      boolean matches = false;
      if (route instanceof AudioRoute.ProductRoute) {
         // A ProductRoute matches any Bluetooth SCO or A2DP device, and BLE headsets and speakers
         // from Android S on, whatever product name the route holds.
         if (type != AudioDeviceInfo.TYPE_BLUETOOTH_SCO && type != AudioDeviceInfo.TYPE_BLUETOOTH_A2DP && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || type != AudioDeviceInfo.TYPE_BLE_HEADSET && type != AudioDeviceInfo.TYPE_BLE_SPEAKER)) {
            return matches;
         }
      } else if (route instanceof AudioRoute.EarpieceRoute) {
         if (type != AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
            return matches;
         }
      } else if (route instanceof AudioRoute.SpeakerRoute) {
         if (type != AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
            return matches;
         }
      } else {
         if (!(route instanceof AudioRoute.WiredRoute)) {
            // A route of any other subclass is not handled here and throws instead of returning
            // false.
            throw new NoWhenBranchMatchedException();
         }

         // USB headsets count as wired in this check only from Android O on.
         if (type != AudioDeviceInfo.TYPE_WIRED_HEADSET && type != AudioDeviceInfo.TYPE_WIRED_HEADPHONES && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || type != AudioDeviceInfo.TYPE_USB_HEADSET)) {
            return matches;
         }
      }

      matches = true;
      return matches;
   }

   @Override
   public void onAudioDevicesAdded(AudioDeviceInfo[] deviceInfo) {
      super.onAudioDevicesAdded(deviceInfo);
      // A null array is ignored. Otherwise every device is mapped first and unmappable types are
      // dropped, all before any callback runs.
      if (deviceInfo != null) {
         Collection routes = new ArrayList();

         for(int index = 0; index < deviceInfo.length; ++index) {
            AudioRoute route = this.mapDevice(deviceInfo[index]);
            if (route != null) {
               routes.add(route);
            }
         }

         Iterable mappedRoutes = CollectionUtils2.toIterable(routes);
         if (mappedRoutes != null) {
            Iterator iterator = mappedRoutes.iterator();

            while(iterator.hasNext()) {
               AudioRoute route = (AudioRoute)iterator.next();
               // The listener field is read again for each route, so nothing is reported while no
               // listener is set.
               AudioRouteWatcher.RouteCallback callback = this.listener;
               if (callback != null) {
                  callback.onRouteAdded(route);
               }
            }
         }
      }

   }

   @Override
   public void onAudioDevicesRemoved(AudioDeviceInfo[] deviceInfo) {
      super.onAudioDevicesRemoved(deviceInfo);
      // Uses the same mapping and filtering as onAudioDevicesAdded but calls onRouteRemoved.
      // Because routes are rebuilt from the device type, each removed route is a new object, not
      // the instance reported when the device was added.
      if (deviceInfo != null) {
         Collection routes = new ArrayList();

         for(int index = 0; index < deviceInfo.length; ++index) {
            AudioRoute route = this.mapDevice(deviceInfo[index]);
            if (route != null) {
               routes.add(route);
            }
         }

         Iterable mappedRoutes = CollectionUtils2.toIterable(routes);
         if (mappedRoutes != null) {
            Iterator iterator = mappedRoutes.iterator();

            while(iterator.hasNext()) {
               AudioRoute route = (AudioRoute)iterator.next();
               AudioRouteWatcher.RouteCallback callback = this.listener;
               if (callback != null) {
                  callback.onRouteRemoved(route);
               }
            }
         }
      }

   }
}
