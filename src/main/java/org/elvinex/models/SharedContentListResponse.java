/*
 * Response holding a list of SharedContent entries in shared_list.
 */
package org.elvinex.models;

import java.util.List;

public class SharedContentListResponse extends BaseAppResponse {
    public List<SharedContent> shared_list;
}
