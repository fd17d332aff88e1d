package com.garralin.cloudquery_leader.wyjz.bean;

import com.garralin.base.bean.GwPoint;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;

import java.util.Arrays;
import java.util.Objects;

/** One field-evidence plot (a row of the Mission table) with its evidence (举证) info. */
public class Mission {
	// basic info
	public String id;
	public String taskCode;// f_layerType_code
	public String tbbh;
	public String ylTbbh;// f_tbybh
	public String tblx;
	public String xzqdm;
	public String xzqmc;
	public String cjxzqdm;
	public String cjxzqmc;
	public double tbmj;
	public String bzsm;
	public String nydlbm;
	public String wydlbm;
	public String tz;
	public String sx;
	public String tbjtUrl;
	public int sfzyjbnt = -1;
	public int sfba = -1;
	public String gzqlxdm;
	public String shape;
	public GwPoint center = new GwPoint();
	public int state;
	public boolean isApply;
	public boolean isMyTask;
	public boolean isMyCreate;
	/** Picked in a task-area list (adapter2.TaskAreaExpandableAdapter). */
	public boolean ischose;

	// evidence info
	public int wyjg = -1;
	public String wylx;
	public String wyrddl;
	public boolean tbyzx;
	public boolean sfjz = true;
	public String wjzlx;
	public String wybz;
	public String dcbz;
	public String bghqsdwmc;
	public String bghqsxz;
	public String tbbj;
	public String wyjl;
	public boolean gdlx;
	public String gdxhbz;
	public String czcbz;
	public String xxtbkd;
	public String jzsm;
	public byte[] bjshape;

	public CloudService cloudService;
	public Polygon polygonOverlay;
	public Text textOverlay;

	/** Takes the evidence info of another mission. */
	public void getJzinfoFromAnother(Mission o) {
		wyjg = o.wyjg;
		wylx = o.wylx;
		wyrddl = o.wyrddl;
		tbyzx = o.tbyzx;
		sfjz = o.sfjz;
		wjzlx = o.wjzlx;
		wybz = o.wybz;
		dcbz = o.dcbz;
		bghqsdwmc = o.bghqsdwmc;
		bghqsxz = o.bghqsxz;
		tbbj = o.tbbj;
		wyjl = o.wyjl;
		gdlx = o.gdlx;
		gdxhbz = o.gdxhbz;
		czcbz = o.czcbz;
		xxtbkd = o.xxtbkd;
		jzsm = o.jzsm;
		bjshape = o.bjshape;
	}

	/** True when the evidence info of both missions is the same. */
	public boolean contrastJzinfoWithAnother(Mission o) {
		return wyjg == o.wyjg && tbyzx == o.tbyzx && sfjz == o.sfjz && gdlx == o.gdlx
				&& same(wylx, o.wylx) && same(wyrddl, o.wyrddl) && same(wjzlx, o.wjzlx)
				&& same(wybz, o.wybz) && same(dcbz, o.dcbz) && same(bghqsdwmc, o.bghqsdwmc)
				&& same(bghqsxz, o.bghqsxz) && same(tbbj, o.tbbj) && same(wyjl, o.wyjl)
				&& same(gdxhbz, o.gdxhbz) && same(czcbz, o.czcbz) && same(xxtbkd, o.xxtbkd)
				&& same(jzsm, o.jzsm) && Arrays.equals(bjshape, o.bjshape);
	}

	private static boolean same(String a, String b) {
		return Objects.equals(a == null ? "" : a, b == null ? "" : b);
	}
}
