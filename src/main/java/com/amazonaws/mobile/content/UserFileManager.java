package com.amazonaws.mobile.content;

/**
 * The app names this type for a field it never fills: cloud files go through AppHelper's S3
 * client and transfer utility instead.
 */
public class UserFileManager {
}
