package com.alnevex.zbxc.cartrain.ui;

/**
 * The school list under the name the home page's "view all" starts (with the title 驾校列表 in
 * "key_title_str") and the enrolment screen keeps open: it is DriverSchoolActivity.
 */
public class SearchDriverSchoolActivity extends DriverSchoolActivity {
}
