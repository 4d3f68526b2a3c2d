package stub;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.MainActivity;
import com.dormevio.zhiyue.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that the app runs on: starts the API stand-in on stubs/data.json at
 * the port of the app's api_base_url setting, starts the launcher activity under Robolectric
 * and prints what its main screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
		ApiServer server = new ApiServer(new File("stubs/data.json"), URI.create(baseUrl).getPort());
		try {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			ViewPager pager = main.findViewById(R.id.headline_pager);
			for (long end = System.currentTimeMillis() + 10000; pager.getAdapter().getCount() == 0
					&& System.currentTimeMillis() < end;) {
				Thread.sleep(20);
				shadowOf(getMainLooper()).idle();
			}
			System.out.println("header: " + ((TextView) main.findViewById(R.id.header_intro)).getText());
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				pager.setCurrentItem(i);
				System.out.println("headline " + (i + 1) + "/" + pager.getAdapter().getCount() + ": "
						+ ((TextView) main.findViewById(R.id.headline_title)).getText());
			}
			System.out.println("dots: " + ((LinearLayout) main.findViewById(R.id.headline_nav)).getChildCount());
			System.out.println("button: " + ((TextView) main.findViewById(R.id.btn_message_center)).getText());
		} finally {
			server.stop();
		}
	}
}
