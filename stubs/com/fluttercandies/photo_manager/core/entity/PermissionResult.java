// Stand-in for the photo library plugin's permission answer (outside code no registry serves).
package com.fluttercandies.photo_manager.core.entity;

public enum PermissionResult {
  Authorized,
  Denied
}
