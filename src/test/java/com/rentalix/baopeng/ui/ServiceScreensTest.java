/*
 * Opens each screen of the service section, logged in, with the extras its callers give, and hands
 * the table to assertEachOpens. Each row is a class, a view id and extra key and value pairs.
 * Screens whose callers pass different type values get one row per value, such as
 * RecordingPackageActivity with 3 or 4 and SongwritingActivity with 5 or 6.
 */
package com.rentalix.baopeng.ui;



import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Training;
import com.rentalix.baopeng.ui.service.*;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/** Every screen of ui/service opens, with the extras its callers give, and shows its content view. */
public class ServiceScreensTest extends AppTest {

	@Test
	public void everyScreenOpens() {
		login();
		// A Training bean with only its id set is the item extra of TraingClubActivity.
		Training item = new Training();
		item.setTrainId("1");
		// CommonListActivity takes its choices as the data extra: a list of maps with id and name
		// keys, here holding one entry with id 1.
		ArrayList<HashMap<String, String>> sexes = new ArrayList<>();
		HashMap<String, String> male = new HashMap<>();
		male.put("id", "1");
		male.put("name", "男");
		sexes.add(male);
		// 类, 代码最先找的 view, 调用方给的 extras
		Object[][] rows = {
				{ ServiceActivity.class, R.id.iv_search },
				{ AppointmentMusicActivity.class, R.id.comName, "title", "专业录音", "name", "录音棚", "id", "1" },
				{ BrandPavilionActivity.class, R.id.ll_hd },
				{ BrandPavilionInfoActivity.class, R.id.title_layout, "comid", "1" },
				{ BrandPavilionMoreActivity.class, R.id.tv_location },
				{ ClubActivity.class, R.id.rl_ljsq },
				{ ClubApplyActivity.class, R.id.et_name, "club_id", "1" },
				{ CommonListActivity.class, R.id.listview, "type", "1", "title", "性别选择", "data", sexes },
				{ CompanySearchActivity.class, R.id.sousou },
				{ CreateSongWritingActivity.class, R.id.gridView },
				{ JoinInApplyInstitutionsActivity.class, R.id.et_jca_company_name },
				{ JoinInApplyPersonageActivity.class, R.id.et_ja_username },
				{ JoinInBPActivity.class, R.id.webview },
				{ MakeConfigActivity.class, R.id.listview, "result", "3" },
				{ MusicStyleActivity.class, R.id.lv_mysic_style },
				{ OrderImmediatelyActivity.class, R.id.et_wo_make_require, "wmc_id", "1" },
				{ PackageSearchActivity.class, R.id.sousou, "type", "3" },
				{ ProducerActivity.class, R.id.listview, "comid", "1" },
				{ ProfessionalRecordingActivity.class, R.id.dropDownMenu },
				{ ProfessionalRecordingInfoActivity.class, R.id.title_layout, "comid", "1" },
				{ RecordingPackageActivity.class, R.id.iv_search, "type", "3" },
				{ RecordingPackageActivity.class, R.id.iv_search, "type", "4" },
				{ RecordingPackageInfoActivity.class, R.id.title_layout, "pk_id", "1", "type", "3" },
				{ RecordingPackageOrderActivity.class, R.id.et_po_contact_mobile, "aid", "1", "reid", "1", "timelong", "2" },
				{ SelectSongWritingActivity.class, R.id.recycler_view },
				{ ServiceCompanySearchActivity.class, R.id.sousou },
				{ SongWritingInfoActivity.class, R.id.title_layout, "wmc_id", "1", "type", "5" },
				{ SongwritingActivity.class, R.id.back, "usertype", "0", "type", "5" },
				{ SongwritingActivity.class, R.id.back, "usertype", "0", "type", "6" },
				{ TraingClubActivity.class, R.id.title, "item", item },
				{ TrainingActivity.class, R.id.title, "train_type", "1" },
		};
		assertEachOpens(rows);
	}
}
