/*
 * Declares an activity with no members, which Home's btnDisawar button starts.
 */
package com.teltetro

import androidx.appcompat.app.AppCompatActivity

class Deshawar : AppCompatActivity()
