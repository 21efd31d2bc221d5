/*
 * Holds retained per-fragment state, keyed by each fragment's mWho: retained Fragment instances, a
 * nested FragmentHost for each fragment's children, and a vl1 store per fragment.
 * fragmentChildManager and viewModelStore create child hosts and stores lazily, and clearById
 * tears them down, optionally recursing into the child hosts. onCleared only marks a host
 * destroyed. In shouldDestroy, the destroyed, stateSaved and retainInstance flags decide whether a
 * retained fragment may be destroyed, while transientFragmentsCleared freezes the set of retained
 * fragments.
 */
package unnamed;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class FragmentHost extends StoreViewModel {
   /**
    * The factory ignores the requested class and always builds a host with retainInstance true, so
    * the unchecked cast holds only when FragmentHost is asked for.
    */
   public static final androidx.lifecycle.l.b FACTORY = new androidx.lifecycle.l.b() {
      @Override
      public <T extends StoreViewModel> T a(Class<T> modelClass) {
         return (T) new FragmentHost(true);
      }
   };
   /**
    * All three maps are keyed by mWho, and equals and hashCode depend on exactly these three maps.
    */
   public final HashMap<String, Fragment> fragments = new HashMap<>();
   public final HashMap<String, FragmentHost> childStores = new HashMap<>();
   public final HashMap<String, vl1> viewModelStores = new HashMap<>();
   public boolean destroyed = false;
   public boolean stateSaved = false;
   /**
    * When true, addRetainedFragment and the one-argument removeRetainedFragment change nothing and
    * only log.
    */
   public boolean transientFragmentsCleared = false;
   /**
    * Copied into every child host made by fragmentChildManager, and selects which rule
    * shouldDestroy applies.
    */
   public final boolean retainInstance;

   public FragmentHost(boolean retainInstance) {
      this.retainInstance = retainInstance;
   }

   public static FragmentHost retainedFragmentViewModel(vl1 viewModelStore) {
      // Goes through androidx.lifecycle.l with FACTORY, so any host built here has retainInstance
      // true.
      return new androidx.lifecycle.l(viewModelStore, FACTORY).a(FragmentHost.class);
   }

   @Override
   public void onCleared() {
      if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
         String message = StringDecoder._se_v1("").intern() + this;
         Log.d(StringDecoder._se_v1("").intern(), message);
      }

      // Only sets the flag; the maps keep their contents. Removing a child host is done by
      // clearById on its parent.
      this.destroyed = true;
   }

   /**
    * Removes both kinds of state held under id, and an id with neither entry is a no-op. With
    * clearChildren, the child's own children are cleared first, depth first, through
    * removeRetainedFragmentById, before the child itself is marked destroyed and dropped.
    */
   public final void clearById(String id, boolean clearChildren) {
      FragmentHost child = this.childStores.get(id);
      if (child != null) {
         if (clearChildren) {
            // Copy the keys first, since clearing a child removes it from the map.
            ArrayList<String> childIds = new ArrayList<>();
            childIds.addAll(child.childStores.keySet());
            Iterator<String> iterator = childIds.iterator();

            while(iterator.hasNext()) {
               String childId = iterator.next();
               child.removeRetainedFragmentById(childId, true);
            }
         }

         child.onCleared();
         this.childStores.remove(id);
      }

      vl1 store = this.viewModelStores.get(id);
      if (store != null) {
         store.a();
         this.viewModelStores.remove(id);
      }

   }

   @Override
   public boolean equals(Object other) {
      boolean equal = false;
      if (this == other) {
         return true;
      } else if (other != null && FragmentHost.class == other.getClass()) {
         FragmentHost host = (FragmentHost)other;
         // Compares only the three maps, not the boolean flags or retainInstance, which keeps
         // equals consistent with hashCode.
         if (this.fragments.equals(host.fragments) && this.childStores.equals(host.childStores) && this.viewModelStores.equals(host.viewModelStores)) {
            equal = true;
         }

         return equal;
      } else {
         return false;
      }
   }

   public void addRetainedFragment(Fragment fragment) {
      boolean cleared = this.transientFragmentsCleared;
      String tag = StringDecoder._se_v1("").intern();
      if (cleared) {
         if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v(tag, StringDecoder._se_v1("").intern());
         }
      } else if (!this.fragments.containsKey(fragment.mWho)) {
         this.fragments.put(fragment.mWho, fragment);
         if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v(tag, StringDecoder._se_v1("").intern() + fragment);
         }
      }

   }

   public void removeRetainedFragment(Fragment fragment, boolean clearChildren) {
      if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
         String message = StringDecoder._se_v1("").intern() + fragment;
         Log.d(StringDecoder._se_v1("").intern(), message);
      }

      // Clears the child host and store for this fragment but leaves its entry in fragments. The
      // one-argument overload does the reverse.
      this.clearById(fragment.mWho, clearChildren);
   }

   public void removeRetainedFragmentById(String fragmentId, boolean clearChildren) {
      if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
         String message = StringDecoder._se_v1("").intern() + fragmentId;
         Log.d(StringDecoder._se_v1("").intern(), message);
      }

      this.clearById(fragmentId, clearChildren);
   }

   @Override
   public int hashCode() {
      // With map hashes f, c and v, the result is (f*31 + c)*31 + v, built from the same maps that
      // equals compares.
      return (this.fragments.hashCode() * 31 + this.childStores.hashCode()) * 31 + this.viewModelStores.hashCode();
   }

   public Fragment getRetainedFragment(String who) {
      return this.fragments.get(who);
   }

   public FragmentHost fragmentChildManager(Fragment fragment) {
      FragmentHost existing = this.childStores.get(fragment.mWho);
      FragmentHost childStore = existing;
      if (existing == null) {
         childStore = new FragmentHost(this.retainInstance);
         // A new child inherits this host's retainInstance flag, and later calls for the same mWho
         // return the same child.
         this.childStores.put(fragment.mWho, childStore);
      }

      return childStore;
   }

   public Collection<Fragment> getRetainedFragments() {
      // Returns a copy, so callers can iterate over it while fragments are added to or removed
      // from this host.
      return new ArrayList<>(this.fragments.values());
   }

   public vl1 viewModelStore(Fragment fragment) {
      vl1 existing = this.viewModelStores.get(fragment.mWho);
      vl1 store = existing;
      if (existing == null) {
         store = new vl1();
         this.viewModelStores.put(fragment.mWho, store);
      }

      return store;
   }

   public boolean isCleared() {
      return this.destroyed;
   }

   public void removeRetainedFragment(Fragment fragment) {
      boolean cleared = this.transientFragmentsCleared;
      String tag = StringDecoder._se_v1("").intern();
      if (cleared) {
         if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v(tag, StringDecoder._se_v1("").intern());
         }
      } else if (this.fragments.remove(fragment.mWho) != null && FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
         Log.v(tag, StringDecoder._se_v1("").intern() + fragment);
      }

   }

   public void setTransientFragmentsCleared(boolean cleared) {
      this.transientFragmentsCleared = cleared;
   }

   /**
    * A fragment not retained here may always be destroyed. For a retained fragment, a host with
    * retainInstance returns destroyed. Otherwise result ^= stateSaved turns true into !stateSaved,
    * so stateSaved false gives true and stateSaved true gives false.
    */
   public boolean shouldDestroy(Fragment fragment) {
      boolean result = true;
      if (!this.fragments.containsKey(fragment.mWho)) {
         return true;
      } else if (this.retainInstance) {
         result = this.destroyed;
      } else {
         result ^= this.stateSaved;
      }

      return result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
      // The identity hash tells apart hosts that equals would treat as equal, since equals
      // compares contents only.
      builder.append(Integer.toHexString(System.identityHashCode(this)));
      builder.append(StringDecoder._se_v1("").intern());
      String separator = StringDecoder._se_v1("").intern();
      Iterator<Fragment> fragmentIterator = this.fragments.values().iterator();

      // The separator goes only between elements, never after the last one, so an empty map adds
      // nothing.
      while(fragmentIterator.hasNext()) {
         builder.append(fragmentIterator.next());
         if (fragmentIterator.hasNext()) {
            builder.append(separator);
         }
      }

      builder.append(StringDecoder._se_v1("").intern());
      Iterator<String> childIterator = this.childStores.keySet().iterator();

      while(childIterator.hasNext()) {
         builder.append(childIterator.next());
         if (childIterator.hasNext()) {
            builder.append(separator);
         }
      }

      builder.append(StringDecoder._se_v1("").intern());
      Iterator<String> storeIterator = this.viewModelStores.keySet().iterator();

      while(storeIterator.hasNext()) {
         builder.append(storeIterator.next());
         if (storeIterator.hasNext()) {
            builder.append(separator);
         }
      }

      builder.append(')');
      return builder.toString();
   }
}
