/*
 * Declares an activity with no members, which Home's sideWin drawer item opens.
 */
package com.teltetro

import androidx.appcompat.app.AppCompatActivity

class Wins : AppCompatActivity()
