// Stand-in for the Everlive SDK's CreateResultItem (cloud back-end client); JsonHelper reads create responses into it and nothing reads it back.
package com.fenrato.everlive.sdk.core.model.result;

public class CreateResultItem {
}
