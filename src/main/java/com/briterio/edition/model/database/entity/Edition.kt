/*
 * Edition entry, id and route identifier, both nullable, as parsed from JSON.
 */
package com.briterio.edition.model.database.entity

class Edition(@JvmField val id: String?, @JvmField val route_identifier: String?)
