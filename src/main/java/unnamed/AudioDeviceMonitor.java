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
   public final Handler handler;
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
      AudioDeviceInfo[] devices = this.audioManager.getDevices(2);
      int index = 0;
      Preconditions2.checkNotNull(devices, StringDecoder._se_v1("").intern());
      int count = devices.length;

      boolean found;
      while(true) {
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
         if (type != 7 && type != 8) {
            if (Build.VERSION.SDK_INT >= 31 && (type == 26 || type == 27)) {
               route = new AudioRoute.ProductRoute(device.getProductName().toString());
               break mapping;
            }

            if (type != 3 && type != 4 && type != 22) {
               if (type == 1) {
                  route = new AudioRoute.EarpieceRoute(null, 1, null);
                  break mapping;
               }

               if (type == 2) {
                  route = new AudioRoute.SpeakerRoute(null, 1, null);
                  break mapping;
               }

               route = null;
               break mapping;
            }
         } else {
            route = new AudioRoute.ProductRoute(device.getProductName().toString());
            break mapping;
         }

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
         if (type != 7 && type != 8 && (Build.VERSION.SDK_INT < 31 || type != 26 && type != 27)) {
            return matches;
         }
      } else if (route instanceof AudioRoute.EarpieceRoute) {
         if (type != 1) {
            return matches;
         }
      } else if (route instanceof AudioRoute.SpeakerRoute) {
         if (type != 2) {
            return matches;
         }
      } else {
         if (!(route instanceof AudioRoute.WiredRoute)) {
            throw new NoWhenBranchMatchedException();
         }

         if (type != 3 && type != 4 && (Build.VERSION.SDK_INT < 26 || type != 22)) {
            return matches;
         }
      }

      matches = true;
      return matches;
   }

   @Override
   public void onAudioDevicesAdded(AudioDeviceInfo[] deviceInfo) {
      super.onAudioDevicesAdded(deviceInfo);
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
                  callback.onRouteAdded(route);
               }
            }
         }
      }

   }

   @Override
   public void onAudioDevicesRemoved(AudioDeviceInfo[] deviceInfo) {
      super.onAudioDevicesRemoved(deviceInfo);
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
