package com.lanlanix.device.util

/**
 * Language of the SDK's messages.
 */
enum class Language {
    CN,
    EN
}
