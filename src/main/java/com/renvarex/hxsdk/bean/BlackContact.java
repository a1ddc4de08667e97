/*
 * Stores SdkContacts records under the blackContact table name, adding no fields.
 */
package com.renvarex.hxsdk.bean;

import com.renvarex.hxsdk.db.Table;

@Table(name = "blackContact")
public class BlackContact extends SdkContacts {

}
