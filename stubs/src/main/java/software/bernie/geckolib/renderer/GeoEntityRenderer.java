// Stand-in for GeoEntityRenderer (software.bernie.geckolib.renderer): runs the animation controllers and draws the visible bones.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    private List<String> lastVisibleBones = List.of();
    private Matrix4f lastPose = new Matrix4f();

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public ResourceLocation getTextureLocation(T entity) { return model.getTextureResource(entity); }

    @Override protected void prepare(T entity) { model.setCurrentModel(model.getModelResource(entity)); }

    @Override public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        prepare(entity);
        entity.getAnimatableInstanceCache().getManagerForId(entity.m_19879_()).update(partialTick);
        poseStack.m_85836_();
        // No vertices are written here: the buffer is only fetched, and the visible bone names and
        // the pose are recorded, where GeckoLib renders every bone's cubes into it.
        buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity)));
        lastVisibleBones = model.getVisibleBoneNames();
        lastPose = new Matrix4f(poseStack.last().pose());
        poseStack.m_85849_();
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    // Read-back: the bones drawn by the last render, and the pose they were drawn with.
    public List<String> getLastVisibleBones() { return lastVisibleBones; }
    public Matrix4f getLastPose() { return new Matrix4f(lastPose); }
}
