/*
 * Holds one entry's display name, audio URL and image resource id.
 */
package com.dratefen.shia.azan.offlinenonline

class AzanDetails constructor(var name: String?, var url: String?, var id: Int)
