/*
 * Entry screen. On the first run it sends the user to sign-up and closes itself. After that it
 * swaps one of three tab fragments into a container on each bottom-navigation choice, and fills a
 * side drawer with category names fetched from the server. The drawer list and the categories
 * field hold the same items in the same order, which lets a tapped row's position pick the
 * category to open.
 */
package com.selderex.selderex;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selderex.selderex.API.API;
import com.selderex.selderex.Model.AllPost;
import com.selderex.selderex.Model.PostList;
import com.selderex.selderex.NavigationFragments.BookmarkFragment;
import com.selderex.selderex.NavigationFragments.NewHomeFragment;
import com.selderex.selderex.NavigationFragments.SearchFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. On the first run it hands over to SignUpActivity; after that it hosts the home,
 * search and bookmarks tabs, and a drawer of categories that opens SelectedCategoryActivity.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    /**
     * Full category objects, kept so a tapped row can supply both name and image. Its index
     * matches the row in categoryNames.
     */
    private final List<AllPost> categories = new ArrayList<>();
    private ArrayAdapter<String> categoryNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SignUpActivity stores firstRun=false once an account is made.
        if (getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("firstRun", true)) {
            startActivity(new Intent(this, SignUpActivity.class));
            // Finishing here and returning skips the layout, so none of the fields below are set
            // on this path.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);

        BottomNavigationView bottomNav = findViewById(R.id.chip_bottom_nav);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.nav_search) {
                    // Each choice builds a new fragment, so a tab does not keep its earlier state
                    // when the user comes back to it.
                    showTab(new SearchFragment());
                } else if (item.getItemId() == R.id.nav_bookmarks) {
                    showTab(new BookmarkFragment());
                } else {
                    showTab(new NewHomeFragment());
                }
                // Returning true lets the navigation view mark the item as selected.
                return true;
            }
        });
        // After a recreation (such as a night mode switch) the fragment manager restores the tab.
        if (savedInstanceState == null) {
            showTab(new NewHomeFragment());
        }

        ListView categoryList = findViewById(R.id.category_list);
        categoryNames = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        categoryList.setAdapter(categoryNames);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, SelectedCategoryActivity.class);
                // Depends on categories and categoryNames being in the same order, so position 1
                // here is the second name the adapter shows.
                intent.putExtra("category", categories.get(position).getName());
                intent.putExtra("image", categories.get(position).getImage());
                startActivity(intent);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        // Called only here, so one successful response fills both lists once. Until it answers,
        // the drawer list is empty.
        loadCategories();
    }

    private void showTab(Fragment fragment) {
        // Uses replace, so only one tab fragment sits in the container. The commit is asynchronous
        // and the fragment's views exist only after the main looper runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void loadCategories() {
        API.getService().getAllCategory().enqueue(new Callback<PostList>() {
            @Override
            public void onResponse(Call<PostList> call, Response<PostList> response) {
                // On an error status nothing is added and the drawer stays empty. The body is used
                // without a null check on the successful path.
                if (response.isSuccessful()) {
                    categories.addAll(response.body().getResponse().getAllPost());
                    // Names are added in list order, which keeps them aligned with categories by
                    // index.
                    for (AllPost category : categories) {
                        categoryNames.add(category.getName());
                    }
                }
            }

            @Override
            public void onFailure(Call<PostList> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the drawer from the start edge; drawerLayout must already be set, so this only works
     * after the signed-up path of onCreate.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
