package ixbevik.newton;

import java.util.HashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;

import ixbevik.libese.Logg;

/** a Spine skeleton (skeletons/NAME.json) drawn at its owner; times in frames */
public class NeAnimated {
	/** skeleton data by name */
	public static HashMap<String,Object> sdatacache = new HashMap<String,Object>();
	public static SkeletonRenderer<Batch> renderer = new SkeletonRenderer<Batch>();
	public Skeleton skeleton;
	public AnimationState state;
	public Actor owner;
	public String name;
	public float alpha = 1;
	public float animScale = 1;
	public float animShiftX;
	public float animShiftY;
	boolean broken;

	public NeAnimated(Actor owner, TextureAtlas atlas, String name) {
		this.owner = owner;
		this.name = name;
		SkeletonData data = (SkeletonData) sdatacache.get(name);
		if (data == null) {
			data = load(atlas, name);
			sdatacache.put(name, data);
		}
		skeleton = new Skeleton(data);
		skeleton.setToSetupPose();
		state = new AnimationState(new AnimationStateData(data));
	}

	/** the json read with the atlas regions; a skeleton with a bare root bone when that fails */
	static SkeletonData load(TextureAtlas atlas, String name) {
		FileHandle f = Gdx.files.internal("skeletons/" + name + ".json");
		try {
			if (f.exists()) return new SkeletonJson(new AtlasAttachmentLoader(atlas)).readSkeletonData(f);
			Logg.log("NeAnimated: missing", f.path());
		} catch (Exception e) {
			Logg.log("NeAnimated: cannot read", f.path(), e.getMessage());
		}
		SkeletonData data = new SkeletonData();
		data.setName(name);
		data.getBones().add(new BoneData(0, "root", null));
		return data;
	}

	/** plays anim; add queues it after the current one, otherwise it replaces it */
	public void pushAnimation(String anim, boolean add, boolean loop) {
		if (skeleton.getData().findAnimation(anim) == null) {
			Logg.log("NeAnimated: no animation", name, anim);
			return;
		}
		if (add && state.getCurrent(0) != null) state.addAnimation(0, anim, loop, 0);
		else state.setAnimation(0, anim, loop);
	}

	/** advances the animation by frames (1/60 s) unless hold, and poses the skeleton */
	public void updateAnimation(float frames, boolean hold) {
		if (!hold) state.update(frames / 60f);
		state.apply(skeleton);
	}

	/** draws the skeleton at the owner's position plus the shift, scaled by animScale */
	public void draw(Batch batch, float parentAlpha) {
		if (broken) return;
		skeleton.setPosition(owner.getX() + animShiftX, owner.getY() + animShiftY);
		Bone root = skeleton.getRootBone();
		if (root != null) root.setScale(root.getData().getScaleX() * animScale * owner.getScaleX(), root.getData().getScaleY() * animScale * owner.getScaleY());
		skeleton.getColor().set(owner.getColor());
		skeleton.getColor().a *= alpha * parentAlpha;
		skeleton.updateWorldTransform();
		try {
			renderer.draw(batch, skeleton);
		} catch (RuntimeException e) {
			broken = true;
			Logg.log("NeAnimated: cannot draw", name, e.getMessage());
		}
	}
}
