// Stand-in for the Everlive SDK's BaseItem interface (cloud back-end client): an item's server fields and custom values.
package com.fenrato.everlive.sdk.core.interfaces;

import java.util.Date;

public interface BaseItem {

	void setServerId(Object serverId);

	Object getServerId();

	void setCreatedAt(Date createdAt);

	Date getCreatedAt();

	void setModifiedAt(Date modifiedAt);

	Date getModifiedAt();

	void setValue(String fieldName, Object value);

	Object getValue(String key);

	void removeValue(String key);
}
