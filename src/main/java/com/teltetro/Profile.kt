/*
 * Declares an activity with no members, opened from Home's sideProfile drawer item.
 */
package com.teltetro

import androidx.appcompat.app.AppCompatActivity

class Profile : AppCompatActivity()
