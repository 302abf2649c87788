/*
 * Declares an activity with no members, which Home's llAdd, ivWallet and sideDeposit controls
 * start.
 */
package com.teltetro

import androidx.appcompat.app.AppCompatActivity

class Add : AppCompatActivity()
