package net.MelbeFen.Android.HeLibrary.HeInput;

/**
 * The input settings that a data server carries.
 */
public class Setting {
}
