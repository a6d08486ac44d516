// Stand-in for the Everlive SDK's DataItemBase interface (cloud back-end client): an item's id and authors.
package com.fenrato.everlive.sdk.core.interfaces;

import java.util.UUID;

public interface DataItemBase {

	UUID getId();

	void setId(UUID id);

	UUID getCreatedBy();

	void setCreatedBy(UUID createdBy);

	UUID getModifiedBy();

	void setModifiedBy(UUID modifiedBy);
}
