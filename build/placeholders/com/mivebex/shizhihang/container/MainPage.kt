// Build placeholder, not app code: container/MainPage.kt is kept out (build/excluded.txt) until its tab
// pages compile, and StartupActivity names the class. Delete this file when MainPage.kt comes into the build.
package com.mivebex.shizhihang.container

import androidx.appcompat.app.AppCompatActivity

class MainPage : AppCompatActivity()
