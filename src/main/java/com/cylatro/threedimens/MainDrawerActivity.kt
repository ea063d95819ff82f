/*
 * Hosts the drawer, toolbar and NavController, and asks AppViewModel to check for updates in
 * onCreate. onCreate attaches the secret-mode click to the drawer header, then binds the toolbar
 * and drawer to the NavController and picks the drawer menu by secret mode. Back presses close an
 * open drawer first; otherwise a second press within two seconds exits. Drawer taps may show a
 * snackbar or share, then close the drawer and try navigation.
 */
package com.cylatro.threedimens

import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupWithNavController
import com.cylatro.girl.R
import com.cylatro.threedimens.ui.main.AppViewModel
import com.cylatro.threedimens.utils.InjectorUtils
import com.cylatro.threedimens.utils.SecretModeHelper
import com.cylatro.threedimens.utils.Share
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar

class MainDrawerActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var controller: NavController
    /**
     * Built lazily with the factory from InjectorUtils; first accessed from loadData in onCreate.
     */
    private val appViewModel: AppViewModel by viewModels {
        InjectorUtils.createAppViewModelFactory(this)
    }

    /**
     * True between a first back press and the 2-second reset; a back press while true exits.
     */
    private var exitPending = false

    private fun confirmExit() {
        // 上次触发需要退出:
        if (exitPending) {
            // Calls the superclass handling directly, because this class's onBackPressed would
            // route back here.
            super.onBackPressed()
            return
        }
        // 通过 snackbar 提示用户再触发一次退出:
        exitPending = true
        val view = findViewById<NavigationView>(R.id.nav_view)
        Snackbar.make(view, R.string.leave_app, Snackbar.LENGTH_SHORT).show()
        // 2 秒内没有再次退出, 计时器设置退出标志为 false
        Handler().postDelayed({ exitPending = false }, 2000L)
    }

    private fun setupSecretHeader() {
        val headerView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        headerView.findViewById<View>(R.id.headView)
                .apply {
                    SecretModeHelper.attachSecretModeClick(this)
                }
    }

    private fun setupDrawer() {
        controller = findNavController(R.id.navHostFragment)
        val menu = findViewById<NavigationView>(R.id.nav_view).menu
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Top-level destination ids come from the menu as it stands now, before it is cleared and
        // reinflated below.
        appBarConfiguration = AppBarConfiguration.Builder(menu)
                .setDrawerLayout(drawerLayout)
                .setFallbackOnNavigateUpListener { false }
                .build()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupWithNavController(controller, appBarConfiguration)
        // Inflates main_drawer when secret mode is on, safe_menu otherwise; the choice is made
        // only here, during onCreate.
        findViewById<NavigationView>(R.id.nav_view).menu.clear()
        findViewById<NavigationView>(R.id.nav_view).inflateMenu(if (SecretModeHelper.isSecretModeEnabled()) R.menu.main_drawer else R.menu.safe_menu)
        findViewById<NavigationView>(R.id.nav_view).setupWithNavController(controller)
        // Replaces the listener that setupWithNavController installed, so item taps go through
        // onNavigationItemSelected.
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            confirmExit()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_drawer)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupSecretHeader()
        setupDrawer()
        loadData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The when only adds side effects; every item still reaches the navigation attempt below.
        when(item.itemId) {
            R.id.nav_setting -> {
                Snackbar.make(findViewById<NavigationView>(R.id.nav_view), R.string.column_not_available, Snackbar.LENGTH_SHORT).show()
            }
            R.id.nav_booru -> {
                Snackbar.make(findViewById<NavigationView>(R.id.nav_view), R.string.column_not_available, Snackbar.LENGTH_SHORT).show()
            }
            R.id.nav_sht -> {
                Snackbar.make(findViewById<NavigationView>(R.id.nav_view), R.string.column_not_available, Snackbar.LENGTH_SHORT).show()
            }
            R.id.nav_share -> Share.shareText(this,getString(R.string.share_app_description) )
            R.id.nav_favorite -> {
                Snackbar.make(findViewById<NavigationView>(R.id.nav_view), R.string.column_not_available, Snackbar.LENGTH_SHORT).show()
            }
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        // Navigates to the graph destination sharing the item's id and returns whether that
        // succeeded.
        return item.onNavDestinationSelected(controller)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return item.onNavDestinationSelected(controller) || super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Opens the drawer or pops the back stack as appBarConfiguration decides, else falls back
        // to the activity's up handling.
        return controller.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    private fun loadData() {
        // Runs once per onCreate, so again after each activity recreation.
        appViewModel.checkForUpdate()
    }
}
