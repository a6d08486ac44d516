// Stand-in for the Everlive SDK's EverliveConnection (cloud back-end client); the project's code uses it as a type only.
package com.fenrato.everlive.sdk.core;

public class EverliveConnection {
}
