/*
 * Serializable class with no fields or methods.
 */
package com.evroza.android.models;

import java.io.Serializable;

public class UserFavoriteCategory implements Serializable {
}
