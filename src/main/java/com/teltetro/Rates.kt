/*
 * Declares an activity with no members, opened from Home's itemRate and sideRates controls.
 */
package com.teltetro

import androidx.appcompat.app.AppCompatActivity

class Rates : AppCompatActivity()
