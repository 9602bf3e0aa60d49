#!/bin/bash
# Unpacks the AARs' classes and compiles the resources with aapt (no Android SDK here).
# $1: framework-res.apk to compile against.
set -e
FRAMEWORK="$1"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-res
RES_ARGS=""
PKGS=""
for scope in compile runtime test; do
    [ -d $T/aar/$scope ] || continue
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    for aar in $T/aar/$scope/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$T/aar-res/$name
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            (cd $out && unzip -q -o "../aar-res/$name/classes.jar" -x 'META-INF/*')
        fi
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            RES_ARGS="$RES_ARGS -S $dir/res"
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            PKGS="$PKGS:$pkg"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
    --extra-packages "com.belmetra.lib.appupdater$PKGS" -I "$FRAMEWORK" -J $T/generated-sources/r -P $T/public.xml -F $T/resources.ap_

# Test resources: the module's resources with the same ids (public.xml from the run above), plus
# the host stand-in's (stubs/res), in a table named as the host package so that lookups by name
# in the host package find them, as they do in the host's process. A later -S overlays an earlier
# one, so the module's resources win over the stand-in's where a name is in both.
mkdir -p $T/test-res/values $T/test-manifest $T/generated-test-sources/r
cp $T/public.xml $T/test-res/values/public.xml
# ids declared in layouts with @+id must also be declared as values for their public ids to hold
{ echo '<resources>'
  sed -n 's/.*<public type="id" name="\([^"]*\)".*/<item type="id" name="\1" \/>/p' $T/public.xml
  echo '</resources>'; } > $T/test-res/values/ids.xml
sed 's/package="com.abc.netflixhook"/package="com.netflix.mediaclient"/' src/main/AndroidManifest.xml \
    > $T/test-manifest/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/test-manifest/AndroidManifest.xml -S $T/test-res -S stubs/res \
    -S src/main/res $RES_ARGS -I "$FRAMEWORK" -J $T/generated-test-sources/r -F $T/test-resources.ap_
